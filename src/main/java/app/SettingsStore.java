/*
 * The constructor opens the store, and hasRecords counts the records and closes it. When the store
 * is empty or the count fails, the constructor writes true before loading. save and load each open
 * and close the store themselves. save stores the flag as a one-byte record. load reads the
 * records with ids 1 up to the record count, so soundOn ends with the value of the last one read.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Persists the sound setting in an RMS record store named per app id; the value read back lands
 * in the static soundOn.
 */
public final class SettingsStore {
   
    private RecordStore recordStore;
    /**
     * A fixed prefix plus the trimmed app id, so each app id gets its own store.
     */
    private static final String storeName;

    static
    {
        storeName = "VSSett001" + AppConfig.appId.trim();
    }
    /**
     * Defaults to true and keeps its value when load fails.
     */
    public static boolean soundOn = true;
  
    public SettingsStore(GameCanvas canvas)
    {
        try
        {
            // The true flag creates the store when it does not exist; a failure to open is only
            // printed.
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try {
            // write the default setting on first run
            if(!hasRecords()) {
                save(true);
            }
            load();
        } catch(Exception ex2) {
            ex2.printStackTrace();
        }
    }
   

    private boolean hasRecords()
    {
        try{
            int records = recordStore.getNumRecords();
            // the constructor's open ends here; save and load open the store themselves
            recordStore.closeRecordStore();
            if(records<=0){
                return false;
            } else {
                return true;
            }
        }catch (RecordStoreException e){
            System.out.println(e);
            e.printStackTrace();
        }
        return false;
    }

   

    public final void save(boolean soundOn)
    {
        try
        {
            recordStore = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundOn);
            out.flush();
            byte data[] = bytes.toByteArray();
            if(recordStore.getNumRecords() > 0)
            {
                // overwrite the last record
                int i = 1;
                // Walks the enumeration and keeps the last id it yields. With no comparator the
                // order is implementation-defined, but with a single record this is that record's
                // id.
                RecordEnumeration records = recordStore.enumerateRecords(null, null, true);
                for(; records.hasNextElement(); i = records.nextRecordId());
                records.destroy();
                recordStore.setRecord(i, data, 0, data.length);
            } else
            {
                recordStore.addRecord(data, 0, data.length);
            }
            bytes.reset();
            bytes.close();
            out.close();
            recordStore.closeRecordStore();
            return;
        }
        catch(Exception exception)
        {
            System.out.println("Problen in Write Setting DB=" + exception);
        }
    }

 

    public final void load()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(storeName, true);
            // One 100-byte buffer is reused: each record is copied to its start, and its first
            // byte is read as the flag.
            byte data[] = new byte[100];
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bytes);
            for(int i = 1; i <= recordStore.getNumRecords(); i++)
            {
                recordStore.getRecord(i, data, 0);
                soundOn = in.readBoolean();
               
                // Rewinds the stream to offset 0, its default mark, ready for the next record.
                bytes.reset();
               
            }

            bytes.close();
            in.close();
            recordStore.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println("Problen in Read Setting DB=" + exception);
        }
       
    }
}
