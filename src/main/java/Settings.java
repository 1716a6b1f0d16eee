import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * What the game keeps on the phone between runs: the sound level, whether the first-run
 * instructions still show, the player id the score server knows and the local scores. It lives in
 * one record of the "GunRun" record store.
 */
public final class Settings {
    public String[]                      names;
    public int[]                         scores;
    public int                           scoreCount;
    public int                           savedVolume;
    public boolean                       showInstructions;
    public String                        playerId;

    public Settings() {
        names            = new String[25];
        scores           = new int[25];
        scoreCount       = 0;
        savedVolume      = 0;
        showInstructions = true;
        playerId         = null;
    }
    /**
     * Reads the stored settings. A new or unreadable store gives the defaults, so the game always
     * starts.
     */
    public static Settings load() {
        Settings settings = new Settings();
        try {
            RecordStore store = RecordStore.openRecordStore("GunRun", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                settings.savedVolume      = in.readInt();
                settings.showInstructions = in.readBoolean();
                if (in.readBoolean())
                    settings.playerId = in.readUTF();
                settings.scoreCount = in.readInt();
                for (int i = 0; i < settings.scoreCount; i++) {
                    settings.names[i]  = in.readUTF();
                    settings.scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception _ex) { }
        return settings;
    }
    public boolean isRegistered() {
        return playerId != null;
    }
    /**
     * Adds a score under its date. The list holds 25 entries; when it is full, the score replaces
     * the lowest one if it is higher.
     */
    public void addScore(String date, int score) {
        if (scoreCount < 25) {
            names[scoreCount]  = date;
            scores[scoreCount] = score;
            scoreCount++;
            return;
        }
        int lowest = 0;
        for (int i = 1; i < 25; i++)
            if (scores[i] < scores[lowest])
                lowest = i;
        if (score > scores[lowest]) {
            names[lowest]  = date;
            scores[lowest] = score;
        }
    }
    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(savedVolume);
            out.writeBoolean(showInstructions);
            out.writeBoolean(playerId != null);
            if (playerId != null)
                out.writeUTF(playerId);
            out.writeInt(scoreCount);
            for (int i = 0; i < scoreCount; i++) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("GunRun", true);
            if (store.getNumRecords() == 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception _ex) { }
    }
}
