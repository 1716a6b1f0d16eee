import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

//The Main Class of the project
//This Manages the Lifecycle of the Midlet
public class GunRun extends MIDlet implements CommandListener, Runnable
{
  public Display display;
  //Canvas to draw the elements
  public GameCanvas canvas;

  //Player
  public Player menuPlayer;
  public Player gamePlayer;
  public Player splashPlayer;

  //misc Variables
  public  InputStream  soundStream      ;
  public  int          volume           ;

  //Storing the Scores on the phone
  public  Settings         settings;
  public  TextField        nameField;
  public  Form             highScoreForm;
  public  Command          cancelCommand;
  public  Command          submitCommand;

  public Thread connectionThread; 
  public boolean registered;
  public Form           registerForm;
  public Command        registerSubmit;
  public Command        registerCancel;
  public TextField      registerNameField;
  public PlayerProfile client = null;
  public String  playerName;
  public boolean serverMode;

  public  static byte state;

  //Variable to hold the Alert message
  public String          message;
  public int             soundLevel ;

  public GunRun() 
  {
    //The Constructor of the Main Class
    try {  settings = Settings.load(); }catch(Exception e) { }

    // The Game Canvas
    canvas        = new GameCanvas(this);

    //Form to Enter the name for high score
    this.highScoreForm  =  new Form("High Score");
    //Textfield
    this.nameField      =  new TextField("Enter your name" , "",6 , TextField.ANY);
    //Commands
    this.cancelCommand  =  new Command("Cancel", Command.OK, 2);
    this.submitCommand  =  new Command("Submit", Command.OK, 1);

    //Adding components to Form
    this.highScoreForm.append(this.nameField);

    //Adding Commands to Form
    this.highScoreForm.addCommand(this.submitCommand);
    this.highScoreForm.addCommand(this.cancelCommand);
    this.highScoreForm.setCommandListener(this);

    // Values read from the store are copied into the canvas and into soundLevel before loadsound,
    // because createPlayer scales volume from soundLevel.
    this.canvas.firstRun    = this.settings.showInstructions    ;
    this.soundLevel       = this.settings.savedVolume ;

    this.registerSubmit   = new Command("Submit", Command.OK, 1);
    this.registerCancel   = new Command("Cancel", Command.OK, 1);
    this.registerForm     = new Form("Registration Form");
    this.registerForm.addCommand(this.registerSubmit);
    this.registerForm.addCommand(this.registerCancel);
    this.registerForm.setCommandListener(this);
    this.registerForm.append("User Name");
    this.registerNameField   =  new TextField("", "",10, TextField.ANY);
    this.registerForm.append(this.registerNameField);

    //Loading Sound       
    loadsound(2);
    this.display = Display.getDisplay(this);
    this.client = canvas.profile;
    this.canvas.loadMiniclips();
    // Screen state 14 with the splash sound started last is the opening state of the program.
    state = 14;
    this.canvas.loadImages((byte)1);

    //setting the splash
    this.display.setCurrent(this.canvas);
    startSound((byte)2);
  }

//registration run
public void run()
{
  // This runs on the worker thread started from the registration form, so network waits do not
  // block the UI thread.
  this.playerName = this.registerNameField.getString().trim();
  boolean isRegistered = false;
  String playerId        = null ;

  // With no stored registration the player id comes from the canvas helper and the request is
  // flagged as unregistered; otherwise the stored value is reused and flagged as registered.
  if(registered == false) 
  {
    playerId = GameCanvas.randomName();
    isRegistered = false;
  }
  else
  {
    playerId = this.settings.playerId;
    isRegistered = true;
  }

  //If Name is Provided use that else use the id
  if(playerName == null || this.playerName.equals(""))
  {
    playerName = playerId ;
  }

  client = new PlayerProfile(this);
  try 
  {
    // When the first request reports failure the worker returns at once and neither the board
    // fetch nor the score submission runs.
    if(client.register(playerId, "GUNRUN", playerName , isRegistered? 1:0) == false) return;
 
    // serverMode (High Scores, Server) makes this worker only fetch the boards; otherwise it sends
    // the score under the player id. serverMode is cleared after a fetch that did not throw, and
    // by the Registration Form's Submit, so a submission always sends the score.
    if(this.serverMode) 
    {
      this.client.fetchBoards();
      this.serverMode = false;
    }
    else
    {
      this.client.submitScore(playerId);
    }
  }
  catch(Exception e)
  {
    // Any exception from the network calls is routed to the client's own handler instead of
    // reaching the thread.
    this.client.connectionFailed();
  }
}

//checks whether the user name holds numeric characters
public boolean hasNumericChars(String str) 
{
  char array[] = str.toCharArray();
  // check if string contain numeric chars.
  for ( int i = 0 ; i < array.length ; i++ )
  {
    char c = array[i];
    // Characters 43 to 58 cover '+', ',', '-', '.', '/', the digits and ':', so names holding
    // these punctuation marks are rejected as numeric too.
    if ( c >= 43 &&  c <= 58 )
    {//if containes numeric value 
      return true ;
    }
  }
  return false;
}

  public void commandAction(Command c, Displayable d) 
  {
    if ( c == submitCommand )
    {
      // The game music is released before the menu music is reloaded, so only one looping player
      // holds the audio device.
      deallocateGameSound();   //Stopping the Game Sound 
      if(canvas.soundOn)
      {
       loadsound(0);
       startSound((byte) 0);
      }
      // This reads nameField, the high-score form's own field.
      this.message = this.nameField.getString().trim();
      boolean flag = false;

      for (int i= 0; i< this.message .length();i++ ) 
      {
       if (message.charAt(i)==' ') 
       {
         flag = true;
       }
      }

      if (flag == false)    
      {
       // A name with no spaces is rejected when it is empty or longer than 6 characters; any other
       // name submits the score.
       if (this.message .equals("") ||this.message .length() >6 )      
       {
         deallocateGameSound();   //Stopping the Game Sound 
         deallocateMenuSound();   //Stopping the Menu Sound 
         if (this.message .length() >6)      
         {
            this.message = "Name should not be more than 6 characters.";
         }
         else
         {
            this.message = "Your Name is blank";
         }
         Alert a= new Alert("Alert");
         a.setType(AlertType.CONFIRMATION);
         a.setString(this.message );
         a.setTimeout(Alert.FOREVER);
         this.display.setCurrent(a);
       }
       else
       {
         submit();
       }
      }
      else 
      {
       deallocateGameSound();   //Stopping the Game Sound 
       deallocateMenuSound();   //Stopping the Menu Sound 
       this.message = "No Space is allowed";
       Alert a= new Alert("Alert");
       a.setType(AlertType.CONFIRMATION);
       a.setString(this.message );
       a.setTimeout(Alert.FOREVER);
       this.display.setCurrent(a);
      }
    }
    else if(c == this.cancelCommand)
    {
      this.canvas.menuReady = false; 
      deallocateGameSound();
      if(this.canvas.soundOn)
      {
       loadsound(0);
       startSound((byte) 0);
      }
      state = 4;
      display.setCurrent(this.canvas);
    }
    else if(c == this.registerSubmit)
    {
      String name = this.registerNameField.getString();
      if(name.trim().equals("")) 
      {
        Alert alert = new Alert("Alert");
        alert.setType(AlertType.WARNING);
        alert.setString("Your Name is blank.");
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
      }
      else if(hasNumericChars(name)==true)
      { 
        Alert alert = new Alert("Alert");
        alert.setType(AlertType.WARNING);
        alert.setString("Numeric values are not Allowed.");
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);    
      }
      else
      {
        if(this.canvas.soundOn)
        {
          loadsound(0);
          startSound((byte) 0);
        }
        this.canvas.musicPending= true;
        this.playerName = this.registerNameField.getString().trim();
        this.serverMode = false;
        // Both branches differ only in registered, which run reads to choose the stored or the
        // fresh player id.
        if(this.settings.isRegistered())
        { 
          registered = true;
          state = 19;
          // The canvas is shown and painted before the worker starts, so screen state 19 is
          // visible while the request runs.
          display.setCurrent(this.canvas);
          this.canvas.repaint();
          this.canvas.serviceRepaints();
          // The network exchange runs on a separate thread because a blocking connection inside
          // commandAction would freeze the event thread.
          this.connectionThread  = new Thread(this);
          this.connectionThread.start();
        }
        else
        { 
          registered = false;
          state = 19;
          display.setCurrent(this.canvas);
          this.canvas.repaint();
          this.canvas.serviceRepaints();
          this.connectionThread  = new Thread(this);
          this.connectionThread.start();
        }
      }
    } 
    else if(c == this.registerCancel)
    {
      this.canvas.menuReady = false; 
      deallocateGameSound();
      if(this.canvas.soundOn)
      {
       loadsound(0);
       startSound((byte) 0);
      }
      state = 4;
      display.setCurrent(this.canvas);
    }
  }
  
public void submit()
{
  Calendar cal= Calendar.getInstance(); 
  int year ,day,month;
  year=cal.get(Calendar.YEAR);
  month=cal.get(Calendar.MONTH);
  day=cal.get(Calendar.DAY_OF_MONTH);
  // Calendar.MONTH counts from zero, so one is added; for 5 March 2010 the string is "5/3/2010".
  String date= day + "/" + (month+1) + "/" + year;
  this.settings.addScore(date , this.canvas.finalScore);
  this.canvas.loadScores();
  state = 18;
  this.display.setCurrent(this.canvas);
}//submit

  public void   startApp() throws MIDletStateChangeException{  }

  public void   pauseApp()   {  }

  public void   destroyApp(boolean unconditional)
  {
    //Saving the sound level and stored data
    try { settings.savedVolume = soundLevel; settings.save();} 
    catch(Exception e) { }

    deallocateGameSound();
    deallocateMenuSound();
    notifyDestroyed();
  }

  public void loadsound(int x) 
  {
    try 
      {
        switch(x)
        {
          case 0:
            createPlayer("/menu.mid",(byte)0);
            // Menu and game music use -1 to loop without end; the explosion sound plays once.
            setLoopCount(-1);
          break;
          case 1:
            createPlayer("/ingame.mid",(byte)1);
            setLoopCount(-1);
          break;
          case 2:
            createPlayer("/explosion.amr",(byte)2);
          break;
        }    
      }
    catch(Exception ex) 
    {
    }
  }

  public void createPlayer(String url,byte player) 
  {

    try 
    {
      // The stream field is overwritten on each load and is not closed here.
      soundStream = this.getClass().getResourceAsStream(url);
      String type = mimeType(url);
      switch(player)
      {
        case 0:
          menuPlayer = Manager.createPlayer(soundStream,type);
          menuPlayer.realize();
          // soundLevel is scaled by 33, so levels 0 to 3 map to volumes 0, 33, 66 and 99 on the 0
          // to 100 VolumeControl range.
          volume=33*soundLevel;
          VolumeControl vcmenu = (VolumeControl)menuPlayer.getControl("VolumeControl");
          vcmenu.setLevel(volume);            
        break;
        case 1:
          gamePlayer = Manager.createPlayer(soundStream,type);
          gamePlayer.realize();
          volume=33*soundLevel;
          VolumeControl vcgame = (VolumeControl)gamePlayer.getControl("VolumeControl");
          vcgame.setLevel(volume);
        break;
        case 2:
          splashPlayer = Manager.createPlayer(soundStream,type);
          splashPlayer.realize();
        break;
      }
    } 
    catch (Exception e) { }
  }

  /**
   * Only the wav, jts, mid and amr endings are recognised; any other name gives null, and the type
   * is then left to the Manager.
   */
  private static String mimeType (String name) 
  {
    String type = null;
    if (name.endsWith("wav")) 
    {
      type = "audio/x-wav";
    } 
    else 
    {
      if (name.endsWith("jts")) 
      {
        type = "audio/x-tone-seq";
      } 
      else 
      {
        if (name.endsWith("mid")) 
        {
          type = "audio/midi";
        } 
        else 
        { 
          if (name.endsWith("amr")) 
          {
          type = "audio/amr";
          } 
        }
      }
    }
    return type;
  }

  /**
   * Both players are set on each call, so loading the menu track also sets the game player's loop
   * count if one exists; an exception from a missing, closed or playing player is swallowed, and
   * does not keep the other player from being set.
   */
  public void setLoopCount(int count)
  {
    try 
    {
      menuPlayer.setLoopCount(count);
    } 
    catch (Exception e) { }
    try 
    {
      gamePlayer.setLoopCount(count);
    } 
    catch (Exception e) { }
  }

  public void startSound(byte player)
  {
    try 
    {
      switch(player) 
      {
       case 0:
         menuPlayer.start();
       break;
       case 1:
         gamePlayer.start();
       break;
       case 2:
        splashPlayer.start();
       break;
      }
    }
    catch (Exception e) { }
  }

  public void stopSplashSound()
  {
    try 
    {
      splashPlayer.stop();    
    }
    catch (Exception e) { }
  }

  public void deallocateMenuSound()
  {
    try 
    {
      // A player is closed only once, so repeated calls on an already closed player do nothing;
      // stop and deallocate run before close to release the device.
      if (menuPlayer.getState() != Player.CLOSED)
      {
        menuPlayer.stop();                             
        menuPlayer.deallocate();   
        menuPlayer.close();                 
      }
    }
    catch (Exception e) { }
  }

  public void deallocateGameSound()
  {
    try 
    {
      if (gamePlayer.getState() != Player.CLOSED)
      {
        gamePlayer.stop();                                   
        gamePlayer.deallocate();  
        gamePlayer.close();             
      }
    }
    catch (Exception e) { }
  }
}//class
