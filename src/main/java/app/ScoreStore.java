/*
 * Keeps up to ten name and score pairs in a record store, each record holding a UTF name followed
 * by an int score. On first use the constructor seeds ten placeholder names with a score of zero.
 * Later saves add new records until ten exist, then overwrite the record with the lowest score.
 * loadScores copies the records into the static names and scores arrays, sorted highest first,
 * which ScoreCanvas draws. saveScore and loadScores open the store themselves and close it when
 * they succeed.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore {

    /**
     * The store name includes appId, so each app id keeps its own scores.
     */
    private final String storeName = "pkp001" + AppConfig.appId;
     private RecordStore store;
    public static int[] scores;
    public static String[] names;

    public ScoreStore(MainMenuCanvas menu) {
        
        // A failure to open is ignored here; hasRecords then reports no records, and the seeding
        // saves open the store themselves.
        try {
            this.store = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e) {

        }
        ensureRecords();
    }

    private void ensureRecords() {
        if (!hasRecords()) {
            // Ten saves fill the store, because each one adds a new record while fewer than ten
            // exist.
            for (int i = 1; i <= 10; i++) {
                saveScore("*****" + i, 0);
            }
        }
    }

    private boolean hasRecords() {
        try {
            // The count is read before the store is closed, and any exception is reported as no
            // records.
            int records = this.store.getNumRecords();
            // the constructor's open ends here; saveScore and loadScores open the store themselves
            this.store.closeRecordStore();
            if (records > 0) {
                return true;
            }
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return false;
    }

    public final void saveScore(String name, int score) {
        try {
           this.store =  RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream recsData = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(recsData);
            dos.writeUTF(name);
            dos.writeInt(score);
            dos.flush();
            byte[] b = recsData.toByteArray();
            // Below ten records the new one is added; at ten, the record holding the lowest score
            // is replaced.
            if (this.store.getNumRecords() < 10) {
                this.store.addRecord(b, 0, b.length);
            } else {
                this.store.setRecord(findLowestRecordId(), b, 0, b.length);
            }
            recsData.reset();
            recsData.close();
            dos.close();
            this.store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Write Score DB=" + e);
        }
    }

    private int findLowestRecordId() {
        // Because the test is <=, a tie goes to the last record enumerated; ret stays 0 if no
        // record could be read.
        int min = 147483647, ret = 0;
        try {
            this.store = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = this.store.enumerateRecords(null, null, true);
            while (re.hasNextElement()) {
                int rid = re.nextRecordId();
                byte[] b = this.store.getRecord(rid);
                ByteArrayInputStream is = new ByteArrayInputStream(b);
                DataInputStream in = new DataInputStream(is);
                String un = in.readUTF();
                int val = in.readInt();
                System.out.println("UserName = " + un);
                if (val <= min) {
                    ret = rid;
                    min = val;
                }
            }
            re.destroy();
            // the store stays open for saveScore, which writes the record and then closes it
        } catch (Exception e) {
            System.out.println("line no 272" + e);
            e.printStackTrace();
        }
        return ret;
    }

    public final void loadScores() {
        try {
             this.store = RecordStore.openRecordStore(storeName, true);
            // One 100-byte buffer is reused for every record: each record is copied into it, and
            // reset rewinds the stream to its start before the next read.
            byte[] b = new byte[100];
            ByteArrayInputStream is = new ByteArrayInputStream(b);
            DataInputStream in = new DataInputStream(is);
            scores = new int[this.store.getNumRecords()];
            names = new String[this.store.getNumRecords()];
            // Records are read by id, from 1 up to the record count.
            for (int i = 1; i <= this.store.getNumRecords(); i++) {
                this.store.getRecord(i, b, 0);
                names[i - 1] = in.readUTF();
                scores[i - 1] = in.readInt();
                is.reset();
            }
            // An exchange sort over the first ten entries puts the highest score first and moves
            // each name with its score; scores 0, 7, 3 become 7, 3, 0.
            for (int i = 0; i < 10 - 1; i++) {
                for (int j = i + 1; j < 10; j++) {
                    if (scores[i] < scores[j]) {
                        int temp = scores[i];
                        String temps = names[i];
                        scores[i] = scores[j];
                        names[i] = names[j];
                        scores[j] = temp;
                        names[j] = temps;
                    }
                }
            }
            is.close();
            in.close();
            this.store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Read Score DB=" + e);
        }
    }
}
