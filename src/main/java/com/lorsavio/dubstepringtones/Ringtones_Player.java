/*
 * Draws a sideways-scrolling row of three 3x3 sound boards on a SurfaceView and turns touches into
 * playback, volume changes, board swipes and a long-press menu that saves a clip as ringtone,
 * alarm or notification. The constructor decodes bitmaps, loads every clip into a SoundPool and
 * may start loading an interstitial ad. The render thread loops in run only while isRunning is
 * set, which resume does before starting a new thread; each frame calls step to animate, then Draw
 * to paint, and the first Draw only sizes everything through initialise. onTouch, on the UI
 * thread, and step, on the render thread, share the scroll and press fields. A long press seen in
 * step goes through OpenRingtoneMenu to saveringtone, which copies the raw clip to external
 * storage and registers it with MediaStore and RingtoneManager.
 */
package com.lorsavio.dubstepringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Ringtones_Player extends SurfaceView implements Runnable, View.OnTouchListener{

	/**
	 * Field initialisers run after super(context), so getResources works here; boards comes from
	 * this array's length and sizes the per-board arrays below, while the constructor fills
	 * indices 0 to 2 directly, so the two must agree.
	 */
	String[] boardtitle = {
			getResources().getString(R.string.title_first_board),
			getResources().getString(R.string.title_second_board),
			getResources().getString(R.string.title_third_board)};
	String instruction = getResources().getString(R.string.title_main);
	int boards = boardtitle.length;
	
	boolean isRunning = false;
	
	Thread thread = null;	
	
	/**
	 * Icon arrays are indexed [cell][board], with cell 0 to 8 read row by row across the 3x3 grid;
	 * raw bitmaps keep the decoded originals and the unprefixed ones hold the copies scaled by
	 * initialise.
	 */
	Bitmap backtile,volumebar,rawvolumebar,titlebar,rawtitlebar,mute,rawmute,unmute,rawunmute,select,rawselect,rawsoundicon[][] = new Bitmap[9][boards],soundicon[][] = new Bitmap[9][boards];
	Rect bounds = new Rect();
	Paint boardcolor = new Paint(),boardtitlecolor[] = new Paint[boards],titlecolor = new Paint(),instructioncolor = new Paint();
	
	String title;
	
	boolean initialised = false;
	
	/**
	 * xoffset is the horizontal scroll in pixels, and board b rests centred when xoffset equals
	 * b*screenwidth. startscrollx and prevxoffset capture the finger x and xoffset at touch-down
	 * so drags are measured from there. mouseonbutton is the pressed cell 0 to 8, or -1 for none.
	 */
	int xoffset = 0,startscrollx = 0,prevxoffset = 0,boardwidth,boardheight,boardy,
			    screenwidth,currentboard = 0,mouseonbutton = -1;
	boolean mousedown = false;
	/**
	 * Uptime in ms when a cell was pressed, or -1 when no press is pending; step compares against
	 * it to detect a hold past one second.
	 */
	long mousetimedown = -1;
	/**
	 * Counts long presses; step sends the first to PermissionsActivity and later ones to the
	 * ringtone menu.
	 */
	int counter= 0;
	/**
	 * Per-frame velocity in pixels that step adds to xoffset while easing toward the current
	 * board; touches reset it to 0.
	 */
	float animatespeed = 0;
	
	
	SurfaceHolder ourholder;
	Activity context;

	SoundPool sp;
	/**
	 * SoundPool ids indexed [cell][board] like the icons, while sound_resid is indexed
	 * [board][cell]; an id of 0 is skipped when playing.
	 */
	int[][] sound = new int[9][boards];
	int[][] sound_resid;
	/**
	 * Playback level from 0 to 100, divided by 100 for SoundPool.
	 */
	float volume = 100f;
	
	private InterstitialAd interstitial;
	/**
	 * Taps on cells since the last interstitial.
	 */
	int ad_counter = 0; 
	
	public Ringtones_Player(Activity context) {
		super(context);
		setOnTouchListener(this);
		ourholder = getHolder();
		thread = new Thread(this);
		thread.start();
		
		this.context = context;
		title = context.getString(R.string.app_name);
		backtile = BitmapFactory.decodeResource(getResources(), R.drawable.back_main);
		rawtitlebar = BitmapFactory.decodeResource(getResources(), R.drawable.titlebar);
		rawvolumebar = BitmapFactory.decodeResource(getResources(), R.drawable.volumebar);
		rawmute = BitmapFactory.decodeResource(getResources(), R.drawable.mute);
		rawunmute = BitmapFactory.decodeResource(getResources(), R.drawable.unmute);
		
		rawselect = BitmapFactory.decodeResource(getResources(), R.drawable.select);
		
		for(int i=0;i<9;i++){
			rawsoundicon[i][0] = BitmapFactory.decodeResource(getResources(), R.drawable.dubstep_music);
		}
		for(int i=0;i<9;i++){
			rawsoundicon[i][1] = BitmapFactory.decodeResource(getResources(), R.drawable.dubstep_music);
		}
		for(int i=0;i<9;i++){
			rawsoundicon[i][2] = BitmapFactory.decodeResource(getResources(), R.drawable.dubstep_music);
		}
		
		{
			// With a maximum of one stream, playing a new clip stops the one still sounding.
			sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);


			sound_resid = new int[][] {
					new int[] {R.raw.dubstep_1,R.raw.dubstep_2,R.raw.dubstep_3,R.raw.dubstep_4,R.raw.dubstep_5,R.raw.dubstep_6,R.raw.dubstep_7,R.raw.dubstep_8,R.raw.dubstep_9}
					,new int[] {R.raw.dubstep_10,R.raw.dubstep_11,R.raw.dubstep_12,R.raw.dubstep_13,R.raw.dubstep_14,R.raw.dubstep_15,R.raw.dubstep_16,R.raw.dubstep_ability,R.raw.dubstep_bansri_mix}
					,new int[] {R.raw.dubstep_cyborg,R.raw.dubstep_instrumental,R.raw.dubstep_mix_1,R.raw.dubstep_mix_2,R.raw.dubstep_mix_3,R.raw.dubstep_notification,R.raw.dubstep_remix,R.raw.dubstep_remix_8_bits,R.raw.dubstep_tone}
			}; 

			// Transposes the indices: board b, cell i of sound_resid is stored as sound[i][b].
			for (int board=0 ; board<boards ; board++){
				for(int i=0;i<9;i++){
					sound[i][board] = sp.load(context, sound_resid[board][i], 1);									
				}	
			}	
		}
	
		// Hardware volume keys then adjust the music stream that SoundPool plays on.
		context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		boardcolor.setARGB(255,43,43,43);
		boardcolor.setAntiAlias(true);
		
		titlecolor.setARGB(255,204,204,204);
	    
	    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "ITCKRIST.TTF");
	    titlecolor.setTypeface(myFont);
	    
		titlecolor.setAntiAlias(true);
		
		instructioncolor.setARGB(255,255,51,51);
		instructioncolor.setAntiAlias(true);
		for (int board=0 ; board<boards ; board++){
			boardtitlecolor[board] = new Paint();
			boardtitlecolor[board].setAntiAlias(true);
		}
		boardtitlecolor[0].setARGB(255,0,127,1);
		boardtitlecolor[1].setARGB(255,217,127,1);
		boardtitlecolor[2].setARGB(255,217,41,1);
		
		// The ad is created and requested only when the unit id string is non-empty; it is stored
		// in a static field of Dubstep_Music_Ringtones, whose showInterstitial onTouch calls.
		int AdUnitLength = getResources().getString(R.string.InterstitialAd_unit_id).length();
		if(AdUnitLength>0){
			interstitial = new InterstitialAd(context);
		    interstitial.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));
		    adRequest = new AdRequest.Builder()

		    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		    .addTestDevice("")  // add here a device ids from testing form [Logcat tag:Ads]

		    .build();
		    interstitial.loadAd(adRequest);
		    Dubstep_Music_Ringtones.interstitial = interstitial;
		}
	}
	
	/**
	 * Called by the first Draw with the canvas size, so every size follows the surface width:
	 * icons are 20% of it, title and volume bars 80%, mute icons 5%. Boards are 95% of the width
	 * and 80% as tall as wide, centred vertically. Example: a 1080x1920 surface gives boardwidth
	 * 1026, boardheight 820 and boardy 550.
	 */
	public void initialise(int screenwidth, int screenheight){
		
		for(int i=0;i<9;i++){
			for(int board=0;board<boards;board++){
				soundicon[i][board] = screenscale(screenwidth,0.2f,rawsoundicon[i][board]);
			}
		}		
		
		select = screenscale(screenwidth,0.2f,rawselect);
		
		titlebar = screenscale(screenwidth, 0.8f, rawtitlebar);
		volumebar = screenscale(screenwidth, 0.8f, rawvolumebar);
		mute =  screenscale(screenwidth, 0.05f, rawmute);
		unmute =  screenscale(screenwidth, 0.05f, rawunmute);
		
		for(int board=0;board<boards;board++)
			boardtitlecolor[board].setTextSize(screenwidth/15);
		titlecolor.setTextSize(screenwidth/13);
		instructioncolor.setTextSize(screenwidth/18);
		
		boardwidth = (int) (screenwidth*0.95f);
		boardheight = (int) (boardwidth*0.8);
		boardy = screenheight/2 - boardheight/2;
		
		this.screenwidth = screenwidth;
		// Set last so step, onTouch and Draw skip their work until every scaled bitmap and size
		// exists.
		initialised = true;
		
	}
	
	/**
	 * Scales to width screenwidth*scale and keeps the aspect ratio; a 100x80 bitmap at width 1080
	 * and scale 0.2 becomes 216 by 172, with 172.8 truncated.
	 */
	public Bitmap screenscale(int screenwidth, float scale, Bitmap bitmap){
			float height = (screenwidth*scale)/bitmap.getWidth()*bitmap.getHeight();	
			return Bitmap.createScaledBitmap(bitmap,(int)(screenwidth*scale),(int)height, true);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int touch_x = (int) event.getX();
		int touch_y = (int) event.getY();
			
		if(initialised){
			
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN){
				
				// The drag band runs from the top of the boards through a strip of screenwidth/12
				// under them for the titles; only a press inside it starts a scroll and sets
				// mousedown.
				if(touch_y>boardy && touch_y<boardy+boardheight+screenwidth/12){
					startscrollx = touch_x;
					prevxoffset = xoffset;
					animatespeed = 0;
					mousedown = true;
				}
				if(startscrollx - touch_x<10){
					// The hit test mirrors Draw: board b is shifted by b*screenwidth and a cell
					// centre sits boardwidth/3*x + boardwidth/6 from the board edge, boxed by the
					// icon size. Example with width 1080 and xoffset 0: offset is 27, so cell 0 of
					// board 0 spans x from 90 to 306. Only the cell index is stored; step takes
					// the board from currentboard.
					int offset = -xoffset+screenwidth/2-boardwidth/2;
					for (int board=0 ; board<boards ; board++){
							for(int y=0;y<3;y++){
								for(int x=0;x<3;x++){
									if(touch_x>boardwidth/3*x+offset+boardwidth/6-soundicon[y*3+x][0].getWidth()/2
											+ board*screenwidth && touch_y>boardy+boardheight/3*y+boardheight/6-soundicon[y*3+x][0].getHeight()/2
											&& touch_x<boardwidth/3*x+offset+boardwidth/6+soundicon[y*3+x][0].getWidth()/2
											+ board*screenwidth && touch_y<boardy+boardheight/3*y+boardheight/6+soundicon[y*3+x][0].getHeight()/2){
										mouseonbutton = y*3+x;
										mousetimedown = SystemClock.uptimeMillis();
									}
								}
							}						
					}	
				}
			}
			
			if(event.getAction() == android.view.MotionEvent.ACTION_MOVE){
				
				if(touch_y>boardy && touch_y<boardy+boardheight+screenwidth/12){
					// Dragging left raises xoffset by the distance moved since touch-down, pushing
					// the boards left.
					xoffset = prevxoffset-touch_x+startscrollx;
					animatespeed = 0;
				}
				// Dragging across the top strip sets volume from position: past either end clamps
				// to 100 or 0, otherwise it is linear. Example: width 1080, a bar 864 wide
				// starting at 108, and x 540 gives 50.
				if(touch_y < volumebar.getHeight()){
					if(touch_x > screenwidth/2+volumebar.getWidth()/2){
						volume = 100f;
					}else if(touch_x < screenwidth/2-volumebar.getWidth()/2){
						volume = 0f;
					}else{
						volume = touch_x-(screenwidth/2-volumebar.getWidth()/2);
						volume = volume/volumebar.getWidth();
						volume = volume*100f;
					}
				}				
			}
						
			if(event.getAction() == android.view.MotionEvent.ACTION_UP){
				// Lifting the finger cancels any pending long press before step can see it.
				mouseonbutton = -1;
				mousetimedown = -1;
				
				// A lift within 10 px of the touch-down x counts as a tap, not a drag.
				if(Math.abs(startscrollx - touch_x)<10){
					int offset = -xoffset+screenwidth/2-boardwidth/2;
					for (int board=0 ; board<boards ; board++){
							for(int y=0;y<3;y++){
								for(int x=0;x<3;x++){
									if(touch_x>boardwidth/3*x+offset+boardwidth/6-soundicon[y*3+x][0].getWidth()/2
											+ board*screenwidth && touch_y>boardy+boardheight/3*y+boardheight/6-soundicon[y*3+x][0].getHeight()/2
											&& touch_x<boardwidth/3*x+offset+boardwidth/6+soundicon[y*3+x][0].getWidth()/2
											+ board*screenwidth && touch_y<boardy+boardheight/3*y+boardheight/6+soundicon[y*3+x][0].getHeight()/2){
										if(volume>0){
											if(sound[y*3+x][board]!=0)
												sp.play(sound[y*3+x][board], volume/100f, volume/100f, 0, 0, 1.0f);
										}										
										// Every tap on a cell counts toward the ad, even when
										// muted; reaching the ad_shows_every_X_clicks resource
										// value pauses all sounds, shows the interstitial and
										// restarts the count.
										ad_counter++;
										if(ad_counter>=getResources().getInteger(R.integer.ad_shows_every_X_clicks)){
											sp.autoPause();
											Dubstep_Music_Ringtones.showInterstitial();
											ad_counter = 0;
										}
									}
								}
							}						
					}	
				}
				
				// A tap near the mute icon under the volume bar toggles between 0 and full volume;
				// any level above 0 goes to 0.
				if(touch_y>volumebar.getHeight()-mute.getHeight() && touch_y<volumebar.getHeight()+mute.getHeight() && touch_x>screenwidth/2-mute.getWidth() && touch_x<screenwidth/2+mute.getWidth()*2){
					if(volume==0f){
						volume = 100f;
					}else{
						volume = 0f;
					}
				}
				// Clearing mousedown hands xoffset back to the easing in step.
				mousedown = false;
				if(touch_y>boardy && touch_y<boardy+boardheight+screenwidth/12){
					xoffset = prevxoffset-touch_x+startscrollx;
					
					// A lift more than a quarter of the width from where the drag began changes
					// board by one, clamped to the first and last; shorter drags ease back to the
					// current board. Example: at width 1080, a 300 px leftward drag moves to the
					// next board.
					if(startscrollx - touch_x>screenwidth/4){
						if(boards-1>currentboard){
							currentboard++;
						}
					}else if(startscrollx - touch_x<-(screenwidth/4)){
						if(currentboard>0){
							currentboard--;
						}
					}
				}
			}
		}
		
		// Sleeps the touch-handling thread 20 ms per event before consuming it.
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Called from step on the render thread, so the dialog is built on the UI thread through
	 * runOnUiThread. Each button saves ressound under the matching RingtoneManager type and shows
	 * a toast only when saveringtone returns true; the dialog is cancelled either way.
	 */
	public void OpenRingtoneMenu(final int ressound){
		context.runOnUiThread(new Runnable() {
			 public void run() {
			        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        				    builder.setTitle("Set as");
        				    builder.setMessage("Set sound as default");
        				    
        				    //Default ringtone
        				    builder.setPositiveButton("Ringtone", new DialogInterface.OnClickListener() {
        				        public void onClick(DialogInterface dialog, int id) {     	
        				        	if(saveringtone(ressound,RingtoneManager.TYPE_RINGTONE))
        				        		Ringtones_Player.showRingtoneDownload(context);
        				        	dialog.cancel();
        				        }
        				    });
        				    //Default alarm
        				    builder.setNeutralButton("Alarm", new DialogInterface.OnClickListener() {
        				        public void onClick(DialogInterface dialog, int id) {
        				        	if(saveringtone(ressound,RingtoneManager.TYPE_ALARM))
        				        		Ringtones_Player.showAlarmDownload(context);
        				        	dialog.cancel();
        				        }        				        
        				    });
        				    //Default notification
        				    builder.setNegativeButton("Notification", new DialogInterface.OnClickListener() {
            				    	public void onClick(DialogInterface dialog, int id) {            				        		
        				        	if(saveringtone(ressound,RingtoneManager.TYPE_NOTIFICATION))
        				        		Ringtones_Player.showNotificationDownload(context);
        				        	dialog.cancel();        				        			
            				        }
            				    });        				        				          				 
        				    builder.show();
			        	}


			});
	}
	
	/**
	 * Copies a raw resource into the external ringtones folder and asks the media scanner to index
	 * it. It then replaces any MediaStore row for that path with one flagged as ringtone,
	 * notification and alarm, and makes it the system default for ringtypeid. Returns false only
	 * when reading or writing the file throws.
	 */
	public boolean saveringtone(int resid, int ringtypeid){
	 	  InputStream inputStream = context.getResources().openRawResource(resid);
	 	  byte[] audio;
	 	  try {
	 	   // The buffer is sized by available() and filled with one read call.
	 	   audio = new byte[inputStream.available()];
	 	   inputStream.read(audio);
	 	   inputStream.close();
	 	  } catch (IOException e) {
	 	   return false;
	 	  }
	 	  
	 	 String filename = context.getResources().getString(resid);
	 	  String path = Environment 
	 	    .getExternalStorageDirectory() 
	 	    .getPath() + "/media/audio/ringtones/";
	 	   
	 	  String format = ".mp3";
	 	  
	 	 
	 	  // Drops the first eight and last four characters of the resource string; for a value
	 	  // such as res/raw/dubstep_1.mp3 that leaves dubstep_1, used as both file name and title.
	 	  String shortfilename = filename.substring(8, filename.length()-4);
	 	  String tempfloc = shortfilename + format;
	 	  File dir = new File (path);
	 	  if (!dir.exists()){
	 	   dir.mkdirs();
	 	  }
	 	  try (FileOutputStream write = new FileOutputStream(path
	 	     + tempfloc)) {
	 	   write.write(audio);
	 	   write.flush();
	 	  } catch (FileNotFoundException e) {
	 	   return false;
	 	  } catch (IOException e) {
	 	   return false;
	 	  }
	 	  context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
	 	    Uri.parse("file://" + path 
	 	      + tempfloc))); 
	 	 
	 	 
	 	  File file = new File(path, tempfloc); 
	 	  
	 	  //Set as ringtone or whatever
	 	  ContentValues values = new ContentValues();
	 	  values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
	 	  values.put(MediaStore.MediaColumns.TITLE, shortfilename);
	 	  values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	 	  values.put(MediaStore.Audio.Media.ARTIST, "cssounds");
	 	  values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	 	  values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	 	  values.put(MediaStore.Audio.Media.IS_ALARM, true);
	 	  values.put(MediaStore.Audio.Media.IS_MUSIC, false); 	 	  	 
	 	 
	 	  //Replace any existing entry, then insert it into the database 	 
	 	  Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
	 	  // Deleting rows with the same DATA path first keeps repeated saves of a clip from piling
	 	  // up entries before the insert.
	 	  context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});         		        	
	 	 
	 	  Uri newUri = context.getContentResolver().insert(uri, values);
	 	 
	 	  RingtoneManager.setActualDefaultRingtoneUri(
	 	  context,
	 	  ringtypeid,
	 	  newUri);
	 	  return true;
	 	 }
	
	 
	@Override
	public void run() {
		// Gives the render thread a message queue, so code run from step that needs a Looper can
		// run here.
		Looper.prepare();
		while(isRunning)
		{
			// Frames are drawn only while the surface exists; otherwise the loop just sleeps 20 ms
			// and checks again, ending after the iteration in which pause clears isRunning.
			if (ourholder.getSurface().isValid())
			{
				Canvas canvas = ourholder.lockCanvas();
				
				step();
				Draw(canvas);
				
				ourholder.unlockCanvasAndPost(canvas);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Runs once per frame before Draw. With no finger down it eases xoffset toward
	 * currentboard*screenwidth: within a fifth of the width it snaps and stops, otherwise it adds
	 * screenwidth*10/gap + 1 to the velocity, capped at a sixth of the width. Example: width 1080
	 * and gap 540 add 21 per frame, up to 180. While a finger is down it watches for a cell held
	 * past 1000 ms.
	 */
	public void step() {
		if(initialised){
			if(!mousedown){
				if(Math.abs(xoffset-currentboard*screenwidth)<screenwidth/5){
					xoffset = currentboard*screenwidth;
					animatespeed = 0;
				}else{
					int speed = screenwidth*10/Math.abs(xoffset-currentboard*screenwidth)+1;
					if(xoffset>currentboard*screenwidth){
						if((animatespeed-speed)>-(screenwidth/6)){
							animatespeed -= speed;
						}
					}else{
						if((animatespeed+speed)<(screenwidth/6)){
							animatespeed += speed;
						}	
					}
				}
				xoffset += animatespeed;	
			}else{
				System.out.println("mouse");
				int button = mouseonbutton;
				// Resetting mousetimedown to -1 makes the long press fire once per hold.
				if(button!=-1 && mousetimedown!=-1 && SystemClock.uptimeMillis() - mousetimedown>1000){
					System.out.println("open menu");
					
					counter++;
					
					if(counter==1){
						sp.autoPause();
						Intent intent = new Intent(context.getApplicationContext(), PermissionsActivity.class);
						context.startActivity(intent);
					}else{
						// sound_resid is indexed [board][cell], the reverse of sound.
						OpenRingtoneMenu(sound_resid[currentboard][button]);
					}
					mousetimedown=-1;
				}
			}
		}
	}
	
	/**
	 * Paints the whole frame into a new offscreen bitmap and copies it onto the surface canvas in
	 * one draw. Before initialisation it only calls initialise with the canvas size, so the first
	 * frame paints nothing.
	 */
	public void Draw(Canvas c1){
		int canvaswidth = c1.getWidth();
		int canvasheight = c1.getHeight();
		
		if(initialised){
			Bitmap tempbitmap = Bitmap.createBitmap(canvaswidth, canvasheight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(tempbitmap);	
					
			// The +1 on each count covers the partial tile at the right and bottom edges.
			for (int y=0 ; y<canvasheight/backtile.getHeight() + 1 ; y++){
				for (int x=0 ; x<canvaswidth/backtile.getWidth() +1; x++){
					c.drawBitmap(backtile, backtile.getWidth()*x, backtile.getHeight()*y,null);
				}
			}
			
			c.drawBitmap(titlebar, canvaswidth/2 - titlebar.getWidth()/2, 0, null);
			
			if(volume>0){
				// The bar is cropped to a width proportional to volume, such as 432 of 864 px at
				// volume 50; at 0 it is skipped, since a zero-width bitmap cannot be created.
				Bitmap soundbitmap = Bitmap.createBitmap(volumebar,0,0,(int)(volumebar.getWidth()*(volume/100f)),volumebar.getHeight());			
				c.drawBitmap(soundbitmap, canvaswidth/2 - volumebar.getWidth()/2, 0, null);	
			}
			if(volume==0){
				c.drawBitmap(mute, canvaswidth/2 - mute.getWidth()/2, titlebar.getHeight() - mute.getHeight()*1.2f, null);
			}else{
				c.drawBitmap(unmute, canvaswidth/2 - unmute.getWidth()/2, titlebar.getHeight() - unmute.getHeight()*1.2f, null);
			}
			
			
			
			titlecolor.getTextBounds(title, 0, title.length(), bounds);	
			c.drawText(title, canvaswidth/2 - bounds.width()/2, bounds.height(), titlecolor);
			// Same horizontal origin as the hit test in onTouch, with canvaswidth in place of
			// screenwidth; the instruction text scrolls with the first board.
			int offset = -xoffset+canvaswidth/2-boardwidth/2;
			
			instructioncolor.getTextBounds(instruction, 0, instruction.length(), bounds);
			c.drawText(instruction, boardwidth/2+offset-bounds.width()/2, boardy-bounds.height()/1.5f, instructioncolor);
	
			for (int board=0 ; board<boards ; board++){
				// Each board is a rounded rectangle one canvas width further right, extended below
				// the grid by canvaswidth/16 for its title.
				RectF rectgrid = new RectF(canvaswidth*board + offset,boardy,canvaswidth*board + boardwidth+ offset,boardy+boardheight+canvaswidth/16);
				c.drawRoundRect(rectgrid, canvaswidth/20, canvaswidth/20, boardcolor);
				
				for(int y=0;y<3;y++){
					for(int x=0;x<3;x++){
						c.drawBitmap(soundicon[y*3+x][board], boardwidth/3*x+offset+boardwidth/6-soundicon[y*3+x][0].getWidth()/2  + board*canvaswidth, boardy+boardheight/3*y+boardheight/6-soundicon[y*3+x][0].getHeight()/2, null);
						// The select overlay is drawn over the icon of the pressed cell.
						if(mouseonbutton == y*3+x){
							c.drawBitmap(select, boardwidth/3*x+offset+boardwidth/6-soundicon[y*3+x][0].getWidth()/2  + board*canvaswidth, boardy+boardheight/3*y+boardheight/6-soundicon[y*3+x][0].getHeight()/2, null);
						}
					}
				}
				
				boardtitlecolor[board].getTextBounds(boardtitle[board], 0, boardtitle[board].length(), bounds);	
				c.drawText(boardtitle[board], boardwidth/2+offset-bounds.width()/2+ board*canvaswidth, boardy+boardheight+bounds.height()/1.5f, boardtitlecolor[board]);
			}			
		c1.drawBitmap(tempbitmap, 0, 0, null);
		}else{
			initialise(canvaswidth,canvasheight);
		}
		
	}
	
	/**
	 * Clearing the flag before join lets run finish its current iteration and return; the thread
	 * is then dropped because a finished Thread cannot restart, so resume creates a new one.
	 */
	public void pause() {
		isRunning = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
	}

	public void resume() {
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}
	public void stop() {
		
	}
	
	AdRequest adRequest;
	
	/**
	 * Toast helpers that the dialog buttons show after a successful save.
	 */
	public static void showRingtoneDownload(Context context) {
		Toast toast = Toast.makeText(context,"Ringtone is successfully downloaded", Toast.LENGTH_SHORT);
		toast.show();
	}
	public static void showAlarmDownload(Context context) {
		Toast toast = Toast.makeText(context,"Alarm is successfully added", Toast.LENGTH_SHORT);
		toast.show();
	}
	public static void showNotificationDownload(Context context) {
		Toast toast = Toast.makeText(context,"Notification is successfully downloaded", Toast.LENGTH_SHORT);
		toast.show();
	}
}
