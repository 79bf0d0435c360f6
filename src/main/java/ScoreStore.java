/*
 * Loads the stored high score into the static highScoreNames and highScores arrays on the canvas,
 * falling back to built-in defaults when the store is empty. saveScore writes a name record and a
 * score record, each a boolean flag followed by the value, so they read back under record ids 1
 * and 2. Settings live as a short text record, sound and pending values joined by a colon, in
 * record 1 of their own store. initSettings must run before saveSettings or loadSettings, and
 * loadScores or clearAll before the first saveScore, since those calls need the record or store to
 * exist already.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps high scores in one record store per level and the sound and progress settings in a
 * separate store. Each method closes the store again on its normal path, and the score methods
 * also when a read or write fails.
 */
public final class ScoreStore { 
	 SnakesCanvas canvas;

	 /**
	  * Static, so every new instance rebuilds it; with maxLevels 1 it holds the single name
	  * "SnakenLadders0".
	  */
	 static String saveNames[] = null;
	 RecordStore store = null;
	 String playerName = "";
	 int score;

	 byte[] scoreData;
	 byte[] nameData;
	
	/**
	 * RMS numbers the first record of a new store 1, so writing score then name into an empty
	 * store gives these ids.
	 */
	int nameRecordId = 2;
	int scoreRecordId = 1;
	/**
	 * With one level only the first entry of defaultNames and defaultScores is ever used.
	 */
	final static int maxLevels = 1;
	
	static String[] defaultNames = {"---", "P-2"};
	static int[] defaultScores = {0, 450};
	
	String settingsName = "SnakenLadders_Setting";

    RecordStore settingsStore;
    byte[] settingsData;
    byte[] settingsRead;
	
	public ScoreStore(SnakesCanvas canvas) {
		this.canvas = canvas;
		saveNames = new String[maxLevels];
		for(int i = 0; i < maxLevels; i++)
			saveNames[i] = "SnakenLadders" + i;
	}
	
	/**
	 * Deleting a missing store throws, which is ignored; loadScores then recreates the store empty
	 * and restores the defaults.
	 */
	public final void clearAll() {
		for(int i = 0; i < maxLevels; i++)
			try  {
				RecordStore.deleteRecordStore(saveNames[i]);
			}
			catch  (Exception ex)  {}
		
		loadScores();
	}
	
	 public final  void loadScores()  {
	    	try  {
				for(int i = 0; i < maxLevels; i++) {
					// Reset per level; the values reach the canvas arrays only after both records
					// were read.
					playerName =  "***";
					score = 0;
					store =  RecordStore.openRecordStore(saveNames[i],  true);
					
					int recCount = store.getNumRecords();
					System.out.println("No of Records " + recCount);
					
					// A nonempty store is assumed to hold both record ids; a missing one throws
					// and is caught below, leaving the canvas arrays unchanged.
					if(recCount > 0)
					{
						scoreData = store.getRecord(scoreRecordId);
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(scoreData));
						// Skips the flag that saveScore writes ahead of each value.
						dis.readBoolean();
						score = dis.readInt();
						
						nameData = store.getRecord(nameRecordId);
						dis = new DataInputStream(new ByteArrayInputStream(nameData));
						dis.readBoolean();
						playerName = dis.readUTF();
						
						store.closeRecordStore();
						
						SnakesCanvas.highScoreNames[i] = playerName;
						SnakesCanvas.highScores[i] = score;
						
						
					}
					else
					{
						// Fills the defaults for every level, not only the current one.
						for(int j = 0; j < maxLevels; j++)
						{
							SnakesCanvas.highScoreNames[j] = defaultNames[j];
							SnakesCanvas.highScores[j] = defaultScores[j];
						}
							
						store.closeRecordStore();
					}
				}
			}
	    	catch(RecordStoreException e) {
	    		// If opening failed, store may still be null or closed; any failure from closing
	    		// is ignored.
	    		try { store.closeRecordStore(); } catch(Exception c) {}
	    	}
	        catch  (IOException ex)  { try { store.closeRecordStore(); } catch(Exception c) {} }
	    }
	 
	 /**
	  * Nothing is stored when the store doesn't exist yet, since RecordStoreNotFoundException is
	  * silently caught.
	  */
	 public final void saveScore(int level, int scr, int storeIndex, String usr)
	 {
		 System.out.println("New Socre " + scr);
		 try {
			 // Opened without create, so nothing is saved unless loadScores or an earlier save has
			 // already created this store. storeIndex must be below maxLevels.
			 store = RecordStore.openRecordStore(saveNames[storeIndex], false);
			 
			 ByteArrayOutputStream nameBaos = new ByteArrayOutputStream();
			 DataOutputStream nameDos = new DataOutputStream(nameBaos);
			 
			 ByteArrayOutputStream scrBaos = new ByteArrayOutputStream();
			 DataOutputStream scrDos = new DataOutputStream(scrBaos);
			 
			 
			  try  {
                  nameDos.writeBoolean(true);
                  nameDos.writeUTF(usr);
                  nameData = nameBaos.toByteArray();
                  
                  scrDos.writeBoolean(true);
                  scrDos.writeInt(scr);
                  scoreData = scrBaos.toByteArray();
                  
                  if(store.getNumRecords() == 0)
                  {
                	  scoreRecordId = store.addRecord(this.scoreData, 0, scoreData.length);
					  nameRecordId = store.addRecord(this.nameData, 0, nameData.length);
                  }
                  else
                  {
                	  // replace the old record by recreating the store
                	  store.closeRecordStore();
                	  // Recreating the store restarts record numbering, so the new records get ids
                	  // 1 and 2 again, which loadScores reads.
                	  RecordStore.deleteRecordStore(saveNames[storeIndex]);
                	  store =  RecordStore.openRecordStore(saveNames[storeIndex],  true);
                	  scoreRecordId = store.addRecord(this.scoreData, 0, scoreData.length);
					  nameRecordId = store.addRecord(this.nameData, 0, nameData.length);
                  }
                  
                  store.closeRecordStore();
                }
                catch(IOException e) { try { store.closeRecordStore(); } catch(Exception c) {} }
			 		
		 }
		 catch(RecordStoreNotFoundException e) {}
		 catch(RecordStoreException re) {
			 try { store.closeRecordStore(); } catch(Exception c) {}
		 }
	 }
	 
	 public final void initSettings() {
	    try
	    {
	        // On first run this writes "0:3" as record 1, which the other settings methods read
	        // and overwrite.
	        settingsStore = RecordStore.openRecordStore(settingsName,true);
	        int recCount = settingsStore.getNumRecords();
	        if(recCount == 0)
	        {
	            settingsData = "0:3".getBytes();
	            settingsStore.addRecord(settingsData, 0, settingsData.length);
	        }
	        settingsStore.closeRecordStore();
	    }catch(Exception e){}
	}

	public final void saveSettings() {
	    try
	    {
	        settingsStore = RecordStore.openRecordStore(settingsName,true);
	        // loadSettings reads one character before and after the colon, so both values must be
	        // single digits, e.g. "1:3".
	        String settStr = SnakesCanvas.soundOff+ ":" + SnakesCanvas.pendingLoads;
	        settingsData = settStr.getBytes();
	        // Fails if record 1 doesn't exist yet; the exception is swallowed and nothing is
	        // saved.
	        settingsStore.setRecord(1,settingsData,0,settingsData.length);
	        settingsStore.closeRecordStore();
	    }catch(Exception e){}
	}

	public final void loadSettings() {
	    try
	    {
	        settingsStore = RecordStore.openRecordStore(settingsName,true);
	        settingsRead = settingsStore.getRecord(1);
	        String buff = new String(settingsRead);
	        // For "0:3" this gives sound 0 and pending 3; a parse error leaves both canvas fields
	        // unchanged and the store open.
	        int soundSetting = Integer.parseInt(buff.substring(0,1));
	        int pendingSetting = Integer.parseInt(""+buff.charAt(2));
	        SnakesCanvas.soundOff = soundSetting;
	        SnakesCanvas.pendingLoads = pendingSetting;
	        settingsStore.closeRecordStore();
	    }catch(Exception e){}
	}
}
