package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Persists a single boolean setting in an RMS record store named per app id; the value read back
 * lands in the static flag.
 */
public final class SettingsStore {
   
    private RecordStore recordStore;
    private static final String storeName;

    static
    {
        // The store name is a fixed prefix plus the trimmed app id, so builds with different ids
        // keep separate stores.
        storeName = (new StringBuffer("VSSett001")).append(AppConfig.appId.trim()).toString();
    }
    public static boolean flag = true;
  
    public SettingsStore(GameCanvas canvas)
    {
        try
        {
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try {
            // write the default setting on first run
            if(!hasRecords()) {
                // Seeds the store with true on first run so load always finds a record afterwards.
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
            // An exception while counting records is treated the same as an empty store.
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

   

    public final void save(boolean flag)
    {
        try
        {
            recordStore = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeBoolean(flag);
            dataoutputstream.flush();
            byte data[] = bytearrayoutputstream.toByteArray();
            if(recordStore.getNumRecords() > 0)
            {
                // overwrite the last record
                int i = 1;
                // Walks the enumeration to its end so i holds the last id returned; with one
                // record that is simply its id.
                RecordEnumeration recordenumeration = recordStore.enumerateRecords(null, null, true);
                for(; recordenumeration.hasNextElement(); i = recordenumeration.nextRecordId());
                recordenumeration.destroy();
                recordStore.setRecord(i, data, 0, data.length);
            } else
            {
                recordStore.addRecord(data, 0, data.length);
            }
            bytearrayoutputstream.reset();
            bytearrayoutputstream.close();
            dataoutputstream.close();
            // The store is closed after each save, so later calls must reopen it, as save and load
            // do.
            recordStore.closeRecordStore();
            return;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer("Problen in Write Setting DB=")).append(exception).toString());
        }
    }

 

    public final void load()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(storeName, true);
            byte data[] = new byte[100];
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            // Reads records 1 to getNumRecords in order, so the last one read wins; ids that were
            // deleted would throw and abort the loop.
            for(int i = 1; i <= recordStore.getNumRecords(); i++)
            {
                recordStore.getRecord(i, data, 0);
                flag = datainputstream.readBoolean();
               
                // Rewinds the stream so each record is read from offset 0 of the shared 100-byte
                // buffer.
                bytearrayinputstream.reset();
               
            }

            bytearrayinputstream.close();
            datainputstream.close();
            recordStore.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer("Problen in Read Setting DB=")).append(exception).toString());
        }
       
    }
}
