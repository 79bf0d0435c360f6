/*
 * Loads the game's tone sounds from bundled resources into static fields once, at construction,
 * and plays them on request through playSound. playSound skips a sound that is still playing and
 * stays silent while SnakesCanvas.soundOff is nonzero. Every load shares one 1000-byte scratch
 * buffer, and each sound gets its own array of exactly the bytes read.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

public final class SoundManager { 

	static Sound backgroundSound; 
	static Sound ladderClimbSound;
	static Sound winSound;
	static Sound moreTurnSound;
	static Sound snakeSound;
	static Sound hiscoreSound;

	public SoundManager(MIDlet m) {

		try {      
			// If one load throws, the try block ends there, so the sounds after it stay null.
			byte[] rawData = new byte[1000]; 

			backgroundSound = loadSound(m,"/snds/bg.ott", rawData);
			ladderClimbSound = loadSound(m,"/snds/ladderclimb.ott", rawData);
			loadSound(m,"/snds/ladder.ott", rawData);
			winSound = loadSound(m,"/snds/win.ott", rawData);
			moreTurnSound = loadSound(m,"/snds/moreturn.ott", rawData);
			snakeSound = loadSound(m,"/snds/snake.ott", rawData);
			hiscoreSound= loadSound(m,"/snds/hiscore.ott", rawData);
			
		} 
		catch (Exception e) { 
			System.out.println("Error Loading sounds  " + e);
			e.printStackTrace();

		} 

	} 

	public static final Sound loadSound(MIDlet m, String fileName, byte[] rawData) throws Exception {      
		DataInputStream dis = new DataInputStream(m.getClass().getResourceAsStream(fileName)); 
		// One read fills at most 1000 bytes, and an empty resource returns -1, which makes the
		// array allocation below throw.
		int i = dis.read(rawData); 
		byte[] toneData = new byte[i];
		System.arraycopy(rawData, 0, toneData, 0, toneData.length);
		Sound sound = new Sound(toneData,Sound.FORMAT_TONE); 
		dis.close(); 
		return sound;
	}

	public final  void stopBackground(){
		 backgroundSound.stop();
	}
	public final  void  playBackground(){
		// The background and snake tones are played twice, and the others once.
		playSound(backgroundSound, 2);

	}
	public final  void  playLadderClimb(){
		playSound(ladderClimbSound, 1);

	}
	public final  void  playSnake(){
		playSound(snakeSound, 2);
	}
	public final  void  playWin(){
		playSound(winSound, 1);
	}
	public final  void  playMoreTurn(){
		playSound(moreTurnSound, 1);
	}
	
	public final void playHiscore() {
		playSound(hiscoreSound, 1);

	}

	public final  void  playSound(Sound aSound, int times){

		if(times == 0) {
			times = 1;
		}
		// a sound that is already playing is not restarted
		if(aSound.getState() ==  Sound.SOUND_PLAYING){
			return; 
		}
		if (SnakesCanvas.soundOff==0){
			aSound.play(times);  
		}

	}

}
