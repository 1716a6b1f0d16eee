/**
 * One row of an online board, as the score server sends it: the name, then its scores, separated
 * by tabs.
 */
public final class ScoreEntry {
    public String                        name;
    public int[]                         scores;

    public ScoreEntry(String row) {
        int tab = row.indexOf('\t');
        if (tab < 0)
            tab = row.length();
        name = row.substring(0, tab);
        int count = 0;
        for (int i = tab; i < row.length(); i++)
            if (row.charAt(i) == '\t')
                count++;
        scores = new int[count];
        for (int i = 0; i < count; i++) {
            int next = row.indexOf('\t', tab + 1);
            if (next < 0)
                next = row.length();
            scores[i] = Integer.parseInt(row.substring(tab + 1, next).trim());
            tab = next;
        }
    }
    public int getScore(int column) {
        return scores[column];
    }
}
