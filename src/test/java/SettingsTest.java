import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The local list's rule: 25 entries, then a score replaces the lowest only when it is higher. */
public class SettingsTest {
    @Test
    public void aFullListKeepsTheTwentyFiveBest() {
        Settings settings = new Settings();
        for (int i = 0; i < 25; i++)
            settings.addScore("1/1/2026", 100 + i);
        assertEquals(25, settings.scoreCount);
        settings.addScore("2/1/2026", 50);
        assertEquals(100, settings.scores[0]);
        settings.addScore("3/1/2026", 500);
        assertEquals(25, settings.scoreCount);
        assertEquals("3/1/2026", settings.names[0]);
        assertEquals(500, settings.scores[0]);
        settings.addScore("4/1/2026", 102);
        assertEquals("4/1/2026", settings.names[1]);
        assertEquals(102, settings.scores[1]);
    }
}
