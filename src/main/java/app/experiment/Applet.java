/*
 * Runs a jMonkeyEngine application that hosts an interactive experiment: it builds a GUI node tree
 * with a pannable, zoomable scene under mainNode and fixed dialogs under dialogNode, then turns
 * mouse and touch input into room coordinates for the experiment's devices, zones and pages. Input
 * callbacks only record positions and pending flags, and simpleUpdate consumes them once per frame
 * in a fixed order before it advances the timed simulation and redraws overlays. Page switches
 * redraw the board canvas between beginDraw and endDraw and restore a saved scroll offset for each
 * page. Score tables merge server scores with stored records, and the score page derives a 0 to
 * 100 score from timed penalties and warnings.
 */
package app.experiment;

import com.jme3.asset.TextureKey;
import com.jme3.asset.plugins.UrlLocator;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.input.controls.TouchListener;
import com.jme3.input.controls.TouchTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.system.AppSettings;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;

import java.security.ProtectionDomain;

/**
 * Registered as action, analog and touch listener for the names in AppConst.inputNames; jME
 * dispatches to each callback by the listener interface it implements, so one mapping name reaches
 * onAction, onAnalog and onTouch alike. Drawing state such as fonts, view sizes, simInterval,
 * start_record and start_play comes from the MainApp superclass chain.
 */
public class Applet extends MainApp implements ActionListener,
  AnalogListener, TouchListener
{
  String orgName;
  String[] titles;
  int[] selectBounds;
  /**
   * Room coordinates of the last accepted release. Button and line overlays in float_mess_prs test
   * against them, and clearMouse parks them at -999 so they fall outside every element.
   */
  int releaseY;
  int releaseX;
  /**
   * Room coordinates of the last press, set by Press_Click or by playback in record_play. Device
   * overlays, record_mouse hit tests and the recording marker read these rather than the release
   * position.
   */
  int pressY;
  int pressX;
  UiPanel room = null;
  UiPanel board = null;
  /**
   * Set by mv_mouse_prs when the point lies in the warn zone and consumed by set_Warn_to_Board;
   * while set, mouse_filter lets clicks through during recording or playback.
   */
  boolean warnPending = false;
  /**
   * True only between a processed press and the next release or pointer change; the pan branch of
   * Analog_Process moves mainNode only while this holds.
   */
  boolean dragEnabled = false;
  /**
   * Position and time of the current and previous tap, compared in onAction to detect a double tap
   * on mobile.
   */
  Vector2f tapPos = new Vector2f( );
  Vector2f lastTapPos = new Vector2f( );
  long tapTime = 0L;
  long lastTapTime = 0L;
  /**
   * pointerId and lastPointerId start with different values, so the first touch event counts as a
   * pointer change and disables panning until a press is processed.
   */
  int pointerId = -1;
  int lastPointerId = -10;
  long touchTime = 0L;
  int dataCount = 0;
  /**
   * Set by a pinch move in onTouch and cleared once Touch_Process applies scaleFactor, so pinch
   * events cause at most one rescale per frame.
   */
  boolean scaling = false;
  boolean dragging = false;
  float scaleFactor = 1.0F;
  int downX = 0;
  int downY = 0;
  /**
   * Capacities of the element arrays below; the per-frame loops run up to these counts and skip
   * null slots, so unfilled entries are harmless, but each count must not exceed its array's
   * length.
   */
  int deviceCount = 64;
  int buttonCount = 36;
  int zoneCount = 16;
  int slotCount = 16;
  int lineCount = 36;
  int initHeight = viewHeight;
  int initOffset = 0;
  TextBox[] buttons = new TextBox[ buttonCount ];
  Button[] zones = new Button[ zoneCount ];
  OverlayPanel[] devices = new OverlayPanel[ deviceCount ];
  SwitchPanel[] lines = new SwitchPanel[ lineCount ];
  /**
   * Experiment data arrays sized one larger than dataRows and dataCols in each dimension;
   * new_init_Data replaces both with fresh zeroed arrays.
   */
  double[][] dataValues = new double[ dataRows + 1 ][ dataCols + 1 ];
  double[][] dataBackup = new double[ dataRows + 1 ][ dataCols + 1 ];
  Sample_Scrolls scrolls = null;
  InputRecorder recorder = null;
  Scroll_Map scrollMap = null;
  ExperimentBoard optionPanel = null;
  SoundManager soundManager = null;
  WorkReport workReport = null;
  Exp_Panel expPanel = null;
  long loadStart = 0L;
  long loadEnd = 0L;
  /**
   * Device info strings by slot; setPhoneInfo ignores indexes outside 0 to 63, and teacherTable
   * joins the slots from 1 upward, leaving slot 0 out.
   */
  String[] phoneInfo = new String[ 64 ];
  char[] orgNameChars = { 'S', 'a', 'm', 'p', 'l', 'e', ' ', 'O', 'r', 'g' };
  boolean embedded = false;
  boolean mobile = true;
  boolean localMode = true;
  boolean soundEnabled = true;
  boolean pressed = false;
  boolean moved = false;
  boolean debugInfo = false;
  float camSpeed = 1.0F;
  float roomScaleX = 1.0F;
  float roomScaleY = 1.0F;
  long lastSimTime = 0L;
  boolean ready = false;
  String basePath = null;
  String serverBasePath = "";
  long frameCount = 0L;
  long deviceCode = 0L;
  ConnectionProbe netStatus = new ConnectionProbe( null );
  BitmapFont font = null;
  AppSettings appSettings = null;
  boolean menuRequested = false;
  Node mainNode = null;
  Node textNode = null;
  Node roomNode = null;
  Node dialogNode = null;
  int layerCount = 1;
  UiStack dialogManager = null;
  LoginView expWindow = null;
  Node extraNode = null;
  Canvas roomCanvas = null;
  Canvas boardCanvas = null;
  LoginDialog startMenu = null;
  ExperimentScreen sidePanel = null;
  int expIndex = 0;
  String expTitle = "";
  java.util.TimerTask loadTask = null;
  /**
   * When 10, simpleUpdate polls loginDialog for loading instead of startMenu.
   */
  int loginMode = 0;
  StartScreen returnDialog = null;
  TitleScreen restartDialog = null;
  LoginScene loginScene = null;
  MenuScreen conditionDialog = null;
  LoginDialog loginDialog = null;
  OptionsMenu viewSettings = null;
  ExitConfirmScreen recordDialog = null;
  ScoreTable scoreTable = null;
  AboutDialog aboutDialog = null;
  AlarmScreen alarmDialog = null;
  /**
   * Handshake between onAction and simpleUpdate: onAction sets one of these, Press_Click or
   * Release_Click clears it, and the 666 ms block window after a dialog drops both.
   */
  boolean pressPending = false;
  boolean releasePending = false;
  long pressTime = 0L;
  long moveTime = 0L;
  int moveSteps = 0;
  /**
   * Scene coordinates under the finger at press time, computed in onAction; both zoom paths keep
   * this scene point under downPos when they change the scale.
   */
  float anchorX = 0.0F;
  float anchorY = 0.0F;
  /**
   * deviceDrag records whether the press grabbed a device, textDrag whether it began in the text
   * window; Analog_Process chooses between device stepping, text scrolling and panning from these.
   */
  boolean deviceDrag = false;
  boolean textDrag = false;
  /**
   * Scroll limits for textNode: update_txt_Pos clamps y to 0..dragBottom and x to viewWidth -
   * dragWidth..0. Every page switch sets them for the page it shows.
   */
  int dragTop = 0;
  int dragBottom = viewHeight;
  int dragWidth = viewWidth;
  UiPanel dragPage = null;
  /**
   * Index into textPositions of the page whose scroll offset is tracked; rec_txt_Pos writes to
   * this slot.
   */
  int textPage = 0;
  /**
   * Saved textNode translation (x, y, z) per page; page indexes must stay below 16.
   */
  float[][] textPositions = new float[ 16 ][ 3 ];
  Vector2f downPos = new Vector2f( );
  Vector2f cursorPos = new Vector2f( );
  Vector2f lastMovePos = new Vector2f( );
  Vector2f tmpVec = new Vector2f( );
  /**
   * Request for a one-shot zoom to targetScale, applied by auto_Process on the next frame; while
   * set, Touch_Process ignores pinches.
   */
  boolean autoScale = false;
  float targetScale = 1.0F;
  long buildTime = 1603272897246L;
  long validPeriod = 5184000000L;
  /**
   * A positive value makes simpleUpdate discard the room canvas and the current experiment window
   * and reset data on the next frame.
   */
  int reloadFlag = -1;
  /**
   * Time of the last frame in which a blocking dialog was open; queued input within 666 ms after
   * it is dropped.
   */
  long blockTime = 0L;
  
  /**
   * Desktop entry point: skips the jME settings dialog, supplies default settings with the app
   * title, and marks the run as non-mobile so double-tap zoom, the mobile press notification and
   * the mobile about dialog are not used.
   */
  public static void main( String[] args )
  {
    Applet applet = new Applet( );
    applet.setShowSettings( false );
    applet.setSettings( new AppSettings( true ) );
    applet.settings.setResolution( -1, -1 );
    applet.settings.setTitle( AppConst.appTitle );
    applet.mobile = false;
    applet.start( );
  }
  
  UiStack getDialogManager( )
  {
    return dialogManager;
  }
  
  /**
   * Writes outside the array are ignored, so index 64 or -1 changes nothing.
   */
  public void setPhoneInfo( String info, int index )
  {
    if ( index >= 0 && index < phoneInfo.length )
    {
      phoneInfo[ index ] = info;
    }
  }
  
  /**
   * Reports the login dialog's keepWatching flag; with no login dialog yet it answers true.
   */
  public boolean getconRun( )
  {
    return loginDialog != null ? loginDialog.keepWatching : true;
  }
  
  /**
   * Read-and-clear: returns the dialog's open-web-page request once and resets it, so a second
   * call without a new request returns false.
   */
  public boolean getopenHtml( )
  {
    boolean open;
    if ( loginDialog != null )
    {
      open = loginDialog.openWebPage;
      loginDialog.openWebPage = false;
    } else
    {
      open = false;
    }
    return open;
  }
  
  /**
   * True while any menu-like dialog is showing, the score table's detail dialog included; a null
   * dialog counts as not showing.
   */
  public boolean getMenuState( )
  {
    return startMenu != null && startMenu.enabled || loginScene != null && loginScene.enabled
      || loginDialog != null && loginDialog.enabled || scoreTable != null && scoreTable.enabled
      || aboutDialog != null && aboutDialog.enabled
      || scoreTable != null && scoreTable.detailDialog != null && scoreTable.detailDialog.enabled;
  }
  
  /**
   * Only sets a flag; gotoMenu opens the return dialog on a later frame, and only when no blocking
   * dialog is open and an experiment window exists.
   */
  public void setToMenu( )
  {
    menuRequested = true;
  }
  
  public void setAPIID( int id )
  {
  }
  
  @Override
  public void initialize( )
  {
    super.initialize( );
  }
  
  /**
   * Must run before any asset is loaded relative to the code location, because it registers that
   * location with the asset manager.
   */
  void initPaths( )
  {
    NetHelper.setHostApplet( this );
    basePath = "";
    ProtectionDomain protectionDomain = getClass( ).getProtectionDomain( );
    serverBasePath = AppConst.serverBase;
    if ( protectionDomain != null && protectionDomain.getCodeSource( ).getLocation( ) != null )
    {
      String location = protectionDomain.getCodeSource( ).getLocation( ).toString( );
      // Keeps everything up to and including the last separator, so a location ending in
      // /lib/app.jar with separator / becomes the folder ending in /lib/.
      basePath = location.substring( 0, location.lastIndexOf( AppConst.pathSeparator ) + 1 );
      // Registers the code's folder as a URL root so later asset paths resolve against it.
      assetManager.registerLocator( basePath, UrlLocator.class );
      NetHelper.setServerAddress( basePath );
    } else
    {
      // Without a code location the run is treated as local and basePath stays empty.
      localMode = true;
    }
    // Device info is only collected on desktop; any failure is swallowed so startup continues.
    try
    {
      if ( !mobile )
      {
        NetHelper.collectPhoneInfo( );
      }
    } catch ( Exception e )
    {
    }
    ServerClient.setBasePath( serverBasePath );
  }
  
  /**
   * Returns null when the texture cannot be loaded instead of passing the exception on; the key
   * asks jME to flip the image vertically.
   */
  public Image getImage( String path, String name )
  {
    Image image = null;
    Texture texture;
    try
    {
      texture = assetManager.loadTexture( new TextureKey( path + name, true ) );
    } catch ( Exception e )
    {
      return image;
    }
    image = texture.getImage( );
    return image;
  }
  
  Node getRoomNode( )
  {
    return roomNode;
  }
  
  Node getTextNode( )
  {
    return textNode;
  }
  
  Node getMenuNode( )
  {
    return dialogNode;
  }
  
  Node getMainNode( )
  {
    return mainNode;
  }
  
  @Override
  public void simpleInitApp( )
  {
    loadApp( );
  }
  
  public void getinfos( )
  {
  }
  
  /**
   * Builds the whole GUI once per start. Order matters: settings are captured before anything
   * reads appSettings, paths are set before asset loading, input is mapped before dialogs exist,
   * and the node tree is attached before dialogs attach themselves under the menu node.
   */
  public void loadApp( )
  {
    appSettings = settings;
    guiNode.detachAllChildren( );
    setDisplayStatView( false );
    setDisplayFps( false );
    deviceCode = 987654321013579L;
    NetHelper.accumulateObjectHash( this, this );
    nmcodes = new String( nmCodeData );
    mmcodes = new String( mmCodeData );
    orgName = String.valueOf( orgNameChars );
    font = guiFont;
    dialogManager = new UiStack( );
    initPaths( );
    initInput( );
    new_init_Data( );
    getinfos( );
    // Settings width and height are overwritten with the actual camera size, since every later
    // layout computation reads appSettings.
    settings.setWidth( cam.getWidth( ) );
    settings.setHeight( cam.getHeight( ) );
    // If the custom font fails to load, the default GUI font assigned above stays in use.
    try
    {
      font = assetManager.loadFont( AppConst.fontPath );
    } catch ( Exception e )
    {
    }
    textNode = new Node( AppConst.textNodeName );
    roomNode = new Node( AppConst.roomNodeName );
    mainNode = new Node( AppConst.mainNodeName );
    dialogNode = new Node( AppConst.dialogNodeName );
    // mainNode holds the text, room and extra layers and is the only node panned and zoomed;
    // dialogNode sits beside it under guiNode, so dialogs keep their place and size.
    mainNode.attachChild( textNode );
    mainNode.attachChild( roomNode );
    extraNode = new Node( AppConst.extraNodeName );
    mainNode.attachChild( extraNode );
    guiNode.attachChild( mainNode );
    guiNode.attachChild( dialogNode );
    // Every dialog follows one pattern: construct it under the menu node, register it with
    // dialogManager so it takes part in hit tests and scrolling, then set state 0. Elsewhere a
    // dialog is brought up by setting state 0 and then 1.
    startMenu = new LoginDialog( getMenuNode( ), assetManager, AppConst.dialogNodeName, this,
      AppConst.startMenuTitle );
    dialogManager.add( startMenu );
    startMenu.setState( 0 );
    loginDialog = new LoginDialog( getMenuNode( ), assetManager, AppConst.dialogNodeName, this,
      AppConst.startMenuTitle );
    dialogManager.add( loginDialog );
    loginDialog.setState( 0 );
    if ( mobile )
    {
      aboutDialog = new AboutDialog( getMenuNode( ), assetManager, AppConst.aboutMobile, this,
        AppConst.aboutMobile );
    } else
    {
      aboutDialog = new AboutDialog( getMenuNode( ), assetManager, AppConst.aboutDesktop, this,
        AppConst.aboutDesktop );
    }
    dialogManager.add( aboutDialog );
    aboutDialog.setState( 0 );
    loginScene = new LoginScene( getMenuNode( ), assetManager, AppConst.dialogNodeName, this,
      AppConst.helpTitle );
    dialogManager.add( loginScene );
    loginScene.setState( 0 );
    // The login scene is the only dialog moved to state 1 here, and its second dialog is
    // registered separately so the manager sees it too.
    loginScene.setState( 1 );
    dialogManager.add( loginScene.dialog2 );
    String[] columns = AppConst.tableColumns;
    // A random number as the name gives the table a distinct node name.
    scoreTable = new ScoreTable( assetManager, "" + Math.random( ), this, 10, columns );
    dialogManager.add( scoreTable );
    scoreTable.setState( 0 );
    returnDialog = new StartScreen( assetManager, AppConst.menuName, this );
    dialogManager.add( returnDialog );
    returnDialog.setState( 0 );
    restartDialog = new TitleScreen( assetManager, AppConst.infoName, this );
    dialogManager.add( restartDialog );
    restartDialog.setState( 0 );
    alarmDialog = new AlarmScreen( assetManager, AppConst.menuName, this );
    dialogManager.add( alarmDialog );
    alarmDialog.setState( 0 );
    sidePanel = new ExperimentScreen( assetManager, AppConst.panelName, this );
    dialogManager.add( sidePanel );
    sidePanel.setState( 0 );
    viewSettings = new OptionsMenu( assetManager, AppConst.settingsName, this );
    dialogManager.add( viewSettings );
    viewSettings.setState( 0 );
    recordDialog = new ExitConfirmScreen( assetManager, AppConst.optionName, this );
    dialogManager.add( recordDialog );
    recordDialog.setState( 0 );
    conditionDialog = new MenuScreen( assetManager, AppConst.menuName, this );
    dialogManager.add( conditionDialog );
    conditionDialog.setState( 0 );
    // expPanel is not registered with dialogManager; onAction calls its onPress directly on
    // mobile.
    expPanel = new Exp_Panel( assetManager, "" + Math.random( ), this );
  }
  
  /**
   * Builds one score row for the logged-in user. For an id without the student marker,
   * teacherTable runs first; it fetches server data and may fill the table itself, and only its
   * true result (no data, not a teacher) lets this method build the row.
   */
  public void createTable( )
  {
    String[] columns = scoreTable.columns;
    UserInfo info = loginDialog.profile;
    String[][] rows = new String[ 1 ][ columns.length ];
    DataRecord user = loginDialog.userRecord;
    String userId = loginDialog.userRecord.name;
    // A null id or one of length 0 or 1 is replaced by the default id before the marker test.
    if ( userId == null || userId.length( ) <= 1 )
    {
      userId = AppConst.defaultUserId;
    }
    if ( userId.contains( AppConst.studentMarker ) || teacherTable( ) )
    {
      String userName = loginDialog.userRecord.comment;
      // A display name of two characters or fewer falls back to the id.
      if ( userName == null || userName.length( ) <= 2 )
      {
        userName = userId;
      }
      String group = info.getClassName( );
      if ( group == null || group.length( ) < 1 )
      {
        group = "* * *";
      }
      for ( int i = 0; i < rows.length; i++ )
      {
        rows[ i ][ 0 ] = userName;
      }
      for ( int i = 0; i < rows.length; i++ )
      {
        rows[ i ][ 1 ] = group;
      }
      float[] scores = ServerClient.scores;
      int index = 2;
      // Column 0 holds the name, column 1 the class, and each later column reads one score slot.
      for ( int row = 0; row < rows.length; row++ )
      {
        for ( int col = 2; col < columns.length; col++ )
        {
          // table columns map to the stored score slots in this order
          switch ( col - 2 )
          {
            case 0:
              index = 2;
              break;
            case 1:
              index = 4;
              break;
            case 2:
              index = 5;
              break;
            case 3:
              index = 6;
              break;
            case 4:
              index = 7;
              break;
            case 5:
              index = 8;
              break;
            case 6:
              index = 9;
              break;
            case 7:
              index = 10;
              break;
            case 8:
              index = 0;
              break;
            case 9:
              index = 1;
              break;
            case 10:
              index = 3;
              break;
            default:
              break;
          }
          // Through the mapping, column 2 reads slot 2, column 3 slot 4 and column 10 slot 0; for
          // columns past 12 the default case keeps the previous index, so they repeat slot 3.
          float score = scores[ index ];
          SaveRecord record = user.items[ index ];
          // With a stored record by the same user, the server score wins only when it lies in
          // 0..100 and is strictly higher, and then the stored slot is cleared: server 85.0 over
          // stored 80 shows "85.0", while server 70.0 shows the stored "80" truncated to an int.
          if ( record != null )
          {
            if ( record.author != null && record.author.equals( userId ) )
            {
              if ( !( score < 0.0F ) && !( score > 100.0F ) && !( score <= record.score ) )
              {
                rows[ row ][ col ] = "" + score;
                user.items[ index ] = null;
              } else
              {
                rows[ row ][ col ] = "" + ( int ) record.score;
              }
            } else
            {
              // A record by another author is cleared from the slot in both branches; the cell
              // shows the server score when it is in range, otherwise two dashes.
              if ( !( score < 0.0F ) && !( score > 100.0F ) )
              {
                rows[ row ][ col ] = "" + score;
              } else
              {
                rows[ row ][ col ] = "--";
              }
              user.items[ index ] = null;
            }
          } else if ( !( score < 0.0F ) && !( score > 100.0F ) )
          {
            // With no stored record, a server score in 0..100 is shown as is, so 92.5 becomes
            // "92.5"; a negative score or one above 100 shows dashes.
            rows[ row ][ col ] = "" + score;
          } else
          {
            rows[ row ][ col ] = "--";
          }
        }
      }
      scoreTable.setRows( rows, true );
    }
  }
  
  /**
   * Fills a single row with dashes in every column; teacherTable uses it when a teacher account
   * gets no server data.
   */
  public void nulltable( )
  {
    String[] columns = scoreTable.columns;
    String[][] rows = new String[ 1 ][ columns.length ];
    for ( int i = 0; i < rows.length; i++ )
    {
      for ( int j = 0; j < columns.length; j++ )
      {
        rows[ i ][ j ] = "--";
      }
    }
    scoreTable.setRows( rows, true );
  }
  
  /**
   * Fetches the user or class list from the server and, when data arrives, fills the score table
   * from it. Returns true only when no data came back and the account is not a teacher, which
   * tells createTable to build the user's own row instead.
   */
  public boolean teacherTable( )
  {
    String[] columns = scoreTable.columns;
    UserInfo info = loginDialog.profile;
    String phone = "";
    String account = info.getAccount( );
    String password = info.getPassword( );
    // Slot 0 is left out; slots 1 and 3 holding a and b give the string a&b&.
    for ( int i = 1; i < phoneInfo.length; i++ )
    {
      if ( phoneInfo[ i ] != null )
      {
        phone = phone + phoneInfo[ i ] + "&";
      }
    }
    ElementList data = ServerClient.fetchData( account, password, phone );
    loginDialog.tableRecords = data;
    int teacher;
    // An account counts as a teacher if it contains either teacher marker.
    if ( !account.contains( AppConst.teacherMarkerA ) && !account.contains( AppConst.teacherMarkerB ) )
    {
      teacher = 0;
    } else
    {
      teacher = 1;
    }
    boolean result;
    if ( data == null )
    {
      if ( teacher == 0 )
      {
        result = true;
      } else
      {
        nulltable( );
        result = false;
      }
    } else
    {
      DataRecord[] users = data.getElements( );
      int count = users.length;
      String[][] rows = new String[ count ][ columns.length ];
      // For a non-teacher, the first returned record takes the logged-in user's name and display
      // name, so its row shows the local identity.
      if ( count > 0 && teacher == 0 && users[ 0 ] != null )
      {
        users[ 0 ].comment = loginDialog.userRecord.comment;
        users[ 0 ].name = loginDialog.userRecord.name;
      }
      for ( int row = 0; row < count; row++ )
      {
        DataRecord user = users[ row ];
        if ( user != null )
        {
          int index = 2;
          String userId = user.name;
          // Only records whose name is longer than 8 characters produce a row; rows for other
          // records stay null.
          if ( userId != null && userId.length( ) > 8 )
          {
            String userName = user.comment;
            if ( userName == null || userName.length( ) <= 2 )
            {
              userName = user.name;
            }
            rows[ row ][ 0 ] = userName;
            String group = user.hint;
            if ( group == null || group.length( ) < 1 )
            {
              group = "* * *";
            }
            rows[ row ][ 1 ] = group;
            if ( user.items == null )
            {
              for ( int col = 2; col < columns.length; col++ )
              {
                rows[ row ][ col ] = "--";
              }
            } else
            {
              for ( int col = 2; col < columns.length; col++ )
              {
                int scoreCount = user.items.length;
                rows[ row ][ col ] = "--";
                int slot = col - 2;
                // A cell shows the stored score truncated to an int only when the slot's record
                // was written by the row's own user; every other cell keeps the dashes set just
                // above.
                if ( slot < scoreCount )
                {
                  switch ( slot )
                  {
                    case 0:
                      index = 2;
                      break;
                    case 1:
                      index = 4;
                      break;
                    case 2:
                      index = 5;
                      break;
                    case 3:
                      index = 6;
                      break;
                    case 4:
                      index = 7;
                      break;
                    case 5:
                      index = 8;
                      break;
                    case 6:
                      index = 9;
                      break;
                    case 7:
                      index = 10;
                      break;
                    case 8:
                      index = 0;
                      break;
                    case 9:
                      index = 1;
                      break;
                    case 10:
                      index = 3;
                      break;
                    default:
                      break;
                  }
                  SaveRecord record = user.items[ index ];
                  if ( record != null && record.author != null && record.author.equals( userId ) )
                  {
                    rows[ row ][ col ] = "" + ( int ) record.score;
                  }
                }
              }
            }
          }
        }
      }
      scoreTable.setRows( rows, true );
      result = false;
    }
    return result;
  }
  
  /**
   * Rebuilds the experiment view: clears the previous text and room content, re-shows the side
   * panel with uploading allowed, then builds the room before the model, because init_Exp_Model
   * and screen_init read the roomScaleX and roomScaleY set by init_Exp_Room.
   */
  public void newLoadApp( )
  {
    textNode.detachAllChildren( );
    roomNode.detachAllChildren( );
    sidePanel.uploadAllowed = true;
    sidePanel.setState( 0 );
    sidePanel.setState( 1 );
    init_Exp_Room( );
    init_Exp_Model( );
  }
  
  /**
   * Stops any playing sound before replacing the data arrays with fresh zeroed ones.
   */
  public void new_init_Data( )
  {
    closeSound( );
    dataCount = 0;
    dataValues = new double[ dataRows + 1 ][ dataCols + 1 ];
    dataBackup = new double[ dataRows + 1 ][ dataCols + 1 ];
  }
  
  /**
   * Sets a light background and fly camera speeds derived from camSpeed (7.5 for movement and 1.0
   * for rotation at speed 1); drag-to-rotate makes the camera rotate only while a mouse button is
   * held.
   */
  void initInput( )
  {
    initMappings( );
    viewPort.setBackgroundColor( new ColorRGBA( 1.0F, 1.0F, 0.9411765F, 1.0F ) );
    flyCam.setMoveSpeed( camSpeed * 7.5F );
    flyCam.setRotationSpeed( camSpeed * 1.0F );
    flyCam.setDragToRotate( true );
  }
  
  /**
   * The first input name is fired by the left mouse button and by touch, the second by the right
   * button, so a touch press and a left click share one name in onAction.
   */
  void initMappings( )
  {
    inputManager.addListener( this, AppConst.inputNames );
    inputManager.addMapping( AppConst.inputNames[ 0 ], new MouseButtonTrigger( 0 ) );
    inputManager.addMapping( AppConst.inputNames[ 1 ], new MouseButtonTrigger( 1 ) );
    inputManager.addMapping( AppConst.inputNames[ 0 ], new TouchTrigger( 0 ) );
  }
  
  /**
   * -999 lies outside every element box, so overlays and hit tests see no press or release until
   * new input arrives.
   */
  public void clearMouse( )
  {
    pressY = -999;
    pressX = -999;
    releaseY = -999;
    releaseX = -999;
  }
  
  /**
   * True while any dialog that should block scene input is open. sidePanel is dereferenced without
   * a null check, so this may only be called after loadApp has built it.
   */
  public boolean stop_opClick( )
  {
    return returnDialog != null && returnDialog.enabled
      || sidePanel.messagePanel != null && sidePanel.messagePanel.enabled
      || sidePanel.scorePanel != null && sidePanel.scorePanel.enabled
      || recordDialog != null && recordDialog.enabled || startMenu != null && startMenu.enabled
      || loginDialog != null && loginDialog.enabled || restartDialog != null && restartDialog.enabled
      || viewSettings != null && viewSettings.enabled
      || sidePanel.uploadPanel != null && sidePanel.uploadPanel.enabled;
  }
  
  @Override
  public void onAction( String name, boolean isPressed, float tpf )
  {
    // On mobile every press is announced to expPanel before anything else.
    if ( mobile && isPressed )
    {
      expPanel.onPress( );
    }
    // Each press or release restarts the step counter that Analog_Process uses to accelerate
    // device stepping.
    moveSteps = 0;
    pressed = isPressed;
    boolean stop = stop_opClick( );
    if ( pressed && mobile )
    {
      // Double-tap radius: limit is compared with the squared distance, so on a 1920 by 1080
      // screen limit is 147 and the two taps must lie within about 12 pixels.
      int limit = Math.max( appSettings.getHeight( ), appSettings.getWidth( ) ) / 13;
      tapPos.set( inputManager.getCursorPosition( ) );
      tapTime = System.currentTimeMillis( );
      // a quick second tap near the first one toggles the zoom
      if ( tapPos.distanceSquared( lastTapPos ) < limit && tapTime - lastTapTime < 444L
        && inputManager.getCursorPosition( ).getX( ) > ExperimentScreen.sidePanelWidth )
      {
        setAutoScale( );
      }
      // The current tap becomes the reference for the next one even when no zoom was triggered.
      lastTapPos.set( tapPos );
      lastTapTime = tapTime;
    }
    if ( pressed )
    {
      // Press position in screen pixels; lastMovePos starts here so the first drag step is
      // measured from the press.
      downPos.set( inputManager.getCursorPosition( ) );
      lastMovePos.set( downPos );
      Vector3f translation = mainNode.getLocalTranslation( );
      Vector3f scale = mainNode.getLocalScale( );
      // Converts the screen point to unzoomed scene coordinates: with downPos.x 500, translation
      // -200 and scale 2, anchorX is 350.
      anchorX = ( downPos.x - translation.x ) / scale.x;
      anchorY = ( downPos.y - translation.y ) / scale.y;
      int x = ( int ) downPos.getX( );
      int y = ( int ) downPos.getY( );
      // Dialogs get the press first; on desktop a text tag under the point opens text entry on
      // another thread, so the modal input dialog does not stall the render loop.
      dialogManager.setMousePosition( x, y );
      String text = dialogManager.pickTag( );
      if ( text != null && !mobile )
      {
        new Thread( ( ) -> enterText( text ) ).start( );
      }
      // A press that a dialog consumed never reaches the scene, and no pending flags are set.
      if ( dialogManager.hitTest( ) != null )
      {
        return;
      }
    }
    // Press and release are only queued here; Press_Click and Release_Click handle them on the
    // next frame. Under a blocking dialog or over the page viewer nothing is queued.
    if ( !stop && !is_txt_viewer( ) )
    {
      if ( pressed )
      {
        pressPending = true;
        releasePending = false;
        pressTime = System.currentTimeMillis( );
        moveTime = pressTime;
      } else
      {
        pressPending = false;
        releasePending = true;
        // A release ends panning until the next processed press.
        dragEnabled = false;
      }
    }
  }
  
  // the desktop's text entry for the field under the press
  void enterText( String text )
  {
    // Shows a modal prompt with the field's text; cancel returns null and changes nothing.
    String entered = javax.swing.JOptionPane.showInputDialog( null, AppConst.appTitle, text );
    if ( entered != null )
    {
      // The entered text is passed to the dialogs through enqueue, so it is applied on the update
      // thread rather than on this one.
      enqueue( ( ) -> { dialogManager.dispatchText( entered ); return null; } );
    }
  }
  
  /**
   * Handles a queued press once. Screen pixels become scene coordinates by undoing mainNode's pan
   * and zoom, then room units by dividing by the room scale and flipping y, since GUI y grows
   * upward and room y downward. Example: height 1080, press at (700, 900), no pan, zoom 1, room
   * scale 1.5 gives room point (467, 120).
   */
  public void Press_Click( )
  {
    if ( pressPending )
    {
      pressPending = false;
      // Panning is allowed from here until release or a pointer change.
      dragEnabled = true;
      int x = ( int ) downPos.getX( );
      int y = ( int ) downPos.getY( );
      int height = appSettings.getHeight( );
      Vector3f translation = mainNode.getLocalTranslation( );
      Vector3f scale = mainNode.getLocalScale( );
      int sceneX = ( int ) ( ( x - translation.x ) / scale.x );
      int sceneY = ( int ) ( ( y - translation.y ) / scale.y );
      int roomX = ( int ) ( sceneX / roomScaleX + 0.5F );
      int roomY = ( int ) ( ( height - sceneY ) / roomScaleY + 0.5F );
      downX = roomX;
      pressX = roomX;
      downY = roomY;
      pressY = roomY;
      // The press is offered to the devices with step 0 and direction -1; whether one takes it
      // decides if later drags step a device.
      deviceDrag = mv_mouse_prs( roomX, roomY, 0, -1 );
      textDrag = is_txt_window( roomX, roomY );
    }
  }
  
  /**
   * Treats a queued release as a click only if the cursor moved at most 7 pixels since the press,
   * since longer moves were drags. The click uses the press position, not where the pointer
   * lifted.
   */
  public void Release_Click( )
  {
    if ( releasePending )
    {
      releasePending = false;
      cursorPos.set( inputManager.getCursorPosition( ) );
      if ( !( cursorPos.subtract( downPos ).length( ) > 7.0F ) )
      {
        int x = ( int ) downPos.getX( );
        int y = ( int ) downPos.getY( );
        int height = appSettings.getHeight( );
        Vector3f translation = mainNode.getLocalTranslation( );
        Vector3f scale = mainNode.getLocalScale( );
        int sceneX = ( int ) ( ( x - translation.x ) / scale.x );
        int sceneY = ( int ) ( ( y - translation.y ) / scale.y );
        int roomX = ( int ) ( sceneX / roomScaleX + 0.5F );
        int roomY = ( int ) ( ( height - sceneY ) / roomScaleY + 0.5F );
        releaseX = roomX;
        releaseY = roomY;
        // Clicks rejected by mouse_filter are dropped; accepted ones go to sc_mouse_prs without
        // force, then any pending warning is shown.
        if ( !mouse_filter( roomX, roomY ) )
        {
          sc_mouse_prs( roomX, roomY, 0, false );
          set_Warn_to_Board( );
        }
      }
    }
  }
  
  /**
   * Strict bounds test in room units after removing the side panel width; a point on the window
   * edge counts as outside.
   */
  public boolean is_txt_window( int x, int y )
  {
    int localX = x - ( int ) ( ExperimentScreen.sidePanelWidth / roomScaleX );
    return localX > viewLeft && localX < viewLeft + viewWidth && y > viewTop && y < viewTop + viewHeight;
  }
  
  /**
   * Scrolls textNode vertically by the distance moved since lastMovePos times the drag speed, in
   * the direction of yOffset; the x step is always zero. Called with (0, 0, -1) it only reclamps
   * the current offset to the page's bounds and records it.
   */
  public void update_txt_Pos( float xOffset, float yOffset, int page )
  {
    tmpVec.set( cursorPos );
    Vector2f delta = tmpVec.subtractLocal( lastMovePos );
    float speed = 1.0F;
    if ( viewSettings != null )
    {
      speed = viewSettings.dragSpeed;
    }
    float moveY = speed * Math.abs( delta.length( ) );
    if ( yOffset == 0.0F )
    {
      moveY = 0.0F;
    }
    float stepY = yOffset < 0.0F ? -moveY : moveY;
    float stepX = xOffset < 0.0F ? -0.0F : 0.0F;
    Vector3f translation = textNode.getLocalTranslation( );
    float newX = stepX + translation.x;
    float newY = stepY + translation.y;
    float z = translation.z;
    // Keeps x between viewWidth - dragWidth and 0 and y between 0 and dragBottom; with dragBottom
    // 600, y 590 plus a move of 20 becomes 600.
    if ( newX < viewWidth - dragWidth )
    {
      newX = viewWidth - dragWidth;
    }
    if ( newX > 0.0F )
    {
      newX = 0.0F;
    }
    float bottom = dragBottom;
    if ( newY < 0.0F )
    {
      newY = 0.0F;
    }
    if ( newY > bottom )
    {
      newY = bottom;
    }
    textNode.setLocalTranslation( newX, newY, z );
    // Each move is saved for the current page so returning to it restores the offset.
    rec_txt_Pos( textPage );
    // At either end the text drag is released, so further movement falls through to panning in
    // Analog_Process.
    if ( yOffset < 0.0F && newY <= 0.0F )
    {
      textDrag = false;
    } else if ( yOffset > 0.0F && newY >= bottom )
    {
      textDrag = false;
    }
  }
  
  /**
   * Same clamp and record as update_txt_Pos, but each nonzero yOffset moves a fixed 42 pixels,
   * independent of drag distance.
   */
  public void update_rec_Pos( float xOffset, float yOffset, int page )
  {
    float stepY = yOffset < 0.0F ? -42.0F : yOffset > 0.0F ? 42.0F : 0.0F;
    float stepX = xOffset < 0.0F ? -0.0F : 0.0F;
    Vector3f translation = textNode.getLocalTranslation( );
    float newX = stepX + translation.x;
    float newY = stepY + translation.y;
    float z = translation.z;
    if ( newX < viewWidth - dragWidth )
    {
      newX = viewWidth - dragWidth;
    }
    if ( newX > 0.0F )
    {
      newX = 0.0F;
    }
    float bottom = dragBottom;
    if ( newY < 0.0F )
    {
      newY = 0.0F;
    }
    if ( newY > bottom )
    {
      newY = bottom;
    }
    textNode.setLocalTranslation( newX, newY, z );
    rec_txt_Pos( textPage );
    if ( yOffset < 0.0F && newY <= 0.0F )
    {
      textDrag = false;
    } else if ( yOffset > 0.0F && newY >= bottom )
    {
      textDrag = false;
    }
  }
  
  /**
   * Stores the textNode translation for a page; page must be below 16.
   */
  public void rec_txt_Pos( int page )
  {
    Vector3f translation = textNode.getLocalTranslation( );
    textPositions[ page ][ 0 ] = translation.getX( );
    textPositions[ page ][ 1 ] = translation.getY( );
    textPositions[ page ][ 2 ] = translation.getZ( );
  }
  
  /**
   * Restores a page's stored offset; pages not yet visited hold zeros after screen_init.
   */
  public void set_txt_Pos( int page )
  {
    textNode.setLocalTranslation( textPositions[ page ][ 0 ], textPositions[ page ][ 1 ],
      textPositions[ page ][ 2 ] );
  }
  
  /**
   * Processes one frame's drag, measured from the press point. The drag is horizontal (0) when
   * |dx| exceeds twice |dy|, vertical (3) when |dy| exceeds twice |dx|, and diagonal (-1)
   * otherwise, so dx 30, dy 10 is horizontal. Vertical drags that began in the text window scroll
   * text; otherwise, past 11 pixels, a grabbed device is stepped or mainNode is panned.
   */
  public void Analog_Process( )
  {
    if ( dragging )
    {
      int height = appSettings.getHeight( );
      int width = appSettings.getWidth( );
      tmpVec.set( cursorPos );
      Vector2f delta = tmpVec.subtractLocal( downPos );
      int x = ( int ) downPos.getX( );
      int y = ( int ) downPos.getY( );
      int step = 0;
      int direction = -1;
      float deltaY = delta.y;
      float deltaX = delta.x;
      long now = System.currentTimeMillis( );
      long elapsed = now - moveTime;
      if ( Math.abs( deltaX ) > Math.abs( 2.0F * deltaY ) )
      {
        direction = 0;
      }
      if ( Math.abs( deltaY ) > Math.abs( 2.0F * deltaX ) )
      {
        direction = 3;
      }
      float speed = 1.0F;
      if ( viewSettings != null )
      {
        speed = viewSettings.dragSpeed;
      }
      // Text scrolling is throttled to one update per 10 ms and follows only vertical drags.
      if ( textDrag && direction == 3 && !deviceDrag )
      {
        if ( direction == 3 && elapsed > 10L )
        {
          update_txt_Pos( 0.0F, deltaY, direction );
          lastMovePos.set( cursorPos );
          moveTime = now;
        }
        if ( direction == 0 && elapsed > 10L )
        {
          update_txt_Pos( deltaX, 0.0F, direction );
          lastMovePos.set( cursorPos );
          moveTime = now;
        }
      } else if ( delta.length( ) > 11.0F )
      {
        // Device stepping is throttled to one step per 33 ms.
        if ( deviceDrag )
        {
          if ( elapsed > 33L )
          {
            Vector3f translation = mainNode.getLocalTranslation( );
            Vector3f scale = mainNode.getLocalScale( );
            // The press point is converted to room units the same way as in Press_Click.
            int sceneX = ( int ) ( ( x - translation.x ) / scale.x );
            int sceneY = ( int ) ( ( y - translation.y ) / scale.y );
            int roomX = ( int ) ( sceneX / roomScaleX + 0.5F );
            int roomY = ( int ) ( ( height - sceneY ) / roomScaleY + 0.5F );
            tmpVec.set( cursorPos );
            Vector2f move = tmpVec.subtractLocal( lastMovePos );
            // Step size: the first move uses base 1 and a unit of width/16, later moves base 0 and
            // width/80, and after more than 17 moves the time since the last step in 111 ms units
            // is added. The sum is capped at 3 times speed, itself bounded to 1..7. Example: width
            // 1280, speed 1, first move of 100 pixels gives extra 1, total 2, under the cap of 3.
            if ( direction == 0 )
            {
              int base = 0;
              float divisor = 80.0F;
              long held = ( now - pressTime ) / 111L;
              if ( held < 0L )
              {
                held = 0L;
              }
              if ( moveSteps == 0 )
              {
                base = 1;
                divisor = 16.0F;
              }
              int count = held > 0L && moveSteps > 17 ? ( int ) ( held + base ) : base;
              float unit = width / divisor;
              int extra = ( int ) ( Math.abs( move.length( ) ) * speed / unit );
              int maxStep = ( int ) ( 3 * speed );
              if ( maxStep < 1 )
              {
                maxStep = 1;
              }
              if ( maxStep > 7 )
              {
                maxStep = 7;
              }
              int total = count + extra;
              if ( total > maxStep )
              {
                total = maxStep;
              }
              // The step sign follows the horizontal drag direction; a zero deltaX leaves step at
              // 0.
              if ( deltaX < 0.0F )
              {
                step = -total;
              }
              if ( deltaX > 0.0F )
              {
                step = total;
              }
              // Any step restarts the hold timer, so acceleration builds only while steps keep
              // coming.
              if ( total != 0 )
              {
                pressTime = System.currentTimeMillis( );
              }
            }
            // Vertical stepping uses height/7 and height/35 as units; an upward drag (positive GUI
            // deltaY) gives a negative step because room y grows downward.
            if ( direction == 3 )
            {
              int base = 0;
              float divisor = 35.0F;
              long held = ( now - pressTime ) / 111L;
              if ( held < 0L )
              {
                held = 0L;
              }
              if ( moveSteps == 0 )
              {
                base = 1;
                divisor = 7.0F;
              }
              int count = held > 0L && moveSteps > 17 ? ( int ) ( held + base ) : base;
              float unit = height / divisor;
              int extra = ( int ) ( Math.abs( move.length( ) ) * speed / unit );
              int maxStep = ( int ) ( speed * 3 );
              if ( maxStep < 1 )
              {
                maxStep = 1;
              }
              if ( maxStep > 7 )
              {
                maxStep = 7;
              }
              int total = count + extra;
              if ( total > maxStep )
              {
                total = maxStep;
              }
              step = deltaY < 0.0F ? total : step;
              if ( deltaY > 0.0F )
              {
                step = -total;
              }
              if ( total != 0 )
              {
                pressTime = System.currentTimeMillis( );
              }
            }
            // The step goes to every device at the press point; moveSteps counts steps toward the
            // acceleration threshold.
            mv_mouse_prs( roomX, roomY, step, direction );
            lastMovePos.set( cursorPos );
            moveTime = now;
            moveSteps++;
          }
        } else if ( elapsed > 10L && dragEnabled )
        {
          // Panning moves 2.33 times the horizontal or 1.33 times the vertical drag since the last
          // update, scaled by drag speed; diagonal drags do not pan.
          float moveX = 0.0F;
          tmpVec.set( cursorPos );
          Vector2f move = tmpVec.subtractLocal( lastMovePos );
          if ( direction == 0 )
          {
            moveX = 2.33F * speed * Math.abs( move.length( ) );
            if ( deltaX < 0.0F )
            {
              moveX = -moveX;
            }
          }
          float moveY;
          if ( direction == 3 )
          {
            moveY = 1.33F * speed * Math.abs( move.length( ) );
            if ( deltaY < 0.0F )
            {
              moveY = -moveY;
            }
          } else
          {
            moveY = 0.0F;
          }
          Vector3f translation = mainNode.getLocalTranslation( );
          Vector3f scale = mainNode.getLocalScale( );
          float newX = translation.x + moveX;
          float newY = translation.y + moveY;
          float z = translation.z;
          // At zoom s the scene is s times the screen, so x may range from -(width*(s-1)) to 0: at
          // width 1000 and zoom 2, from -1000 to 0. At zoom 1 both bounds are 0 and nothing pans.
          float right = width * ( scale.x - 1.0F );
          if ( right < 0.0F )
          {
            right = 0.0F;
          }
          float bottom = height * ( scale.y - 1.0F );
          if ( bottom < 0.0F )
          {
            bottom = 0.0F;
          }
          if ( newX <= -right )
          {
            newX = -right;
          }
          float clampedX = newX >= 0.0F ? 0.0F : newX;
          if ( newY <= -bottom )
          {
            newY = -bottom;
          }
          float clampedY = newY >= 0.0F ? 0.0F : newY;
          mainNode.setLocalTranslation( clampedX, clampedY, z );
          moveTime = now;
          lastMovePos.set( cursorPos );
        }
      }
      // Cleared every frame; onAnalog sets it again while the pointer keeps moving.
      dragging = false;
    }
  }
  
  /**
   * Runs in the input callback: saves the cursor, then either scrolls the page viewer at once or
   * leaves the drag for Analog_Process on the next frame.
   */
  @Override
  public void onAnalog( String name, float value, float tpf )
  {
    if ( !stop_opClick( ) )
    {
      cursorPos.set( inputManager.getCursorPosition( ) );
      if ( is_txt_viewer( ) )
      {
        dragPic( );
      } else
      {
        dragging = true;
      }
    }
  }
  
  /**
   * Tests downPos, which is the press point until dragPic moves it along with the cursor, against
   * the area right of the side panel while the page viewer is enabled.
   */
  public boolean is_txt_viewer( )
  {
    int height = appSettings.getHeight( );
    int width = appSettings.getWidth( );
    int left = ExperimentScreen.sidePanelWidth;
    int x = ( int ) downPos.getX( );
    int y = ( int ) downPos.getY( );
    return sidePanel != null && sidePanel.pageViewer != null && sidePanel.pageViewer.enabled && x > left
      && x < width && y > 0 && y < height;
  }
  
  public void dragPic( )
  {
    tmpVec.set( cursorPos );
    // The drag is damped to 62 percent, and downPos moves to the cursor after each scroll so the
    // next delta is incremental; a vertical drag of 50 pixels scrolls 31 times the drag speed.
    Vector2f delta = tmpVec.subtractLocal( downPos ).multLocal( 0.62F );
    float deltaY = delta.y;
    float deltaX = delta.x;
    long now = System.currentTimeMillis( );
    long elapsed = now - moveTime;
    // Only clearly vertical moves scroll, at most one per 10 ms.
    if ( Math.abs( deltaY ) > Math.abs( deltaX * 2.0F ) && elapsed > 10L )
    {
      float move = ( viewSettings != null ? viewSettings.dragSpeed : 1.0F ) * Math.abs( deltaY );
      if ( deltaY == 0.0F )
      {
        move = 0.0F;
      }
      float signedMove = deltaY < 0.0F ? -move : move;
      downPos.set( cursorPos );
      sidePanel.pageViewer.scrollPage( ( int ) signedMove );
      moveTime = now;
    }
  }
  
  /**
   * Records pinch state only; Touch_Process applies it on the next frame. Scale start and end
   * reset the event factor to 1, and double-tap events are ignored because double taps are
   * detected from press timing in onAction.
   */
  @Override
  public void onTouch( String name, TouchEvent event, float tpf )
  {
    if ( !stop_opClick( ) )
    {
      TouchEvent.Type type = event.getType( );
      pointerId = event.getPointerId( );
      // A different pointer id stops panning, so switching fingers does not make the view jump.
      if ( pointerId != lastPointerId )
      {
        dragEnabled = false;
      }
      lastPointerId = pointerId;
      if ( type != TouchEvent.Type.DOUBLETAP )
      {
        if ( type == TouchEvent.Type.SCALE_END )
        {
          event.setScaleFactor( 1.0F );
        } else if ( type == TouchEvent.Type.SCALE_START )
        {
          event.setScaleFactor( 1.0F );
        } else if ( type == TouchEvent.Type.SCALE_MOVE )
        {
          // A pinch cancels any pending drag and panning for this frame.
          float factor = event.getScaleFactor( );
          scaling = true;
          dragging = false;
          dragEnabled = false;
          scaleFactor = factor;
        }
      }
    }
  }
  
  /**
   * Toggles zoom around the midpoint between 1 and the maximum zoomLimit*maxScale. With zoomLimit
   * 0.7 and maxScale 4 the maximum is 2.8 and the midpoint 1.9: at zoom 1 the target becomes 2.8,
   * at 2.8 it becomes 1. Ignored while an earlier request is still pending.
   */
  public void setAutoScale( )
  {
    if ( !autoScale )
    {
      float zoomLimit = 0.7F;
      if ( viewSettings != null )
      {
        zoomLimit = viewSettings.zoomLimit;
      }
      float maxScale = AppConst.maxScale;
      if ( mainNode.getLocalScale( ).getY( ) < ( zoomLimit * maxScale + 1.0F ) / 2.0F )
      {
        targetScale = zoomLimit * maxScale;
      } else
      {
        targetScale = 1.0F;
      }
      autoScale = true;
    }
  }
  
  /**
   * Zoom-in-only variant for mobile: starts a zoom to the maximum when the current zoom is below
   * the midpoint and reports whether it did; it never zooms out.
   */
  public boolean setButtonScaleVar( )
  {
    boolean changed;
    if ( !autoScale && mobile )
    {
      float maxScale = AppConst.maxScale;
      float zoomLimit = 0.7F;
      if ( viewSettings != null )
      {
        zoomLimit = viewSettings.zoomLimit;
      }
      float middle = ( 1.0F + zoomLimit * maxScale ) / 2.0F;
      if ( mainNode.getLocalScale( ).getY( ) < middle )
      {
        targetScale = zoomLimit * maxScale;
        autoScale = true;
        changed = true;
      } else
      {
        changed = false;
      }
    } else
    {
      changed = false;
    }
    return changed;
  }
  
  /**
   * Applies a pending auto zoom in one frame. The new translation keeps the scene point anchorX,
   * anchorY under downPos: with downPos.x 500, anchorX 350 and target 2.8, x becomes 500 - 980 =
   * -480. The result is then clamped to the pan limits for the new zoom.
   */
  public void auto_Process( float tpf )
  {
    float floor = 0.0F;
    if ( autoScale )
    {
      Vector3f translation = mainNode.getLocalTranslation( );
      int height = appSettings.getHeight( );
      int width = appSettings.getWidth( );
      float newScale = targetScale;
      autoScale = false;
      float newX = downPos.x - anchorX * newScale;
      float newY = downPos.y - anchorY * newScale;
      float z = translation.z;
      float right = width * ( newScale - 1.0F );
      if ( right < 0.0F )
      {
        right = 0.0F;
      }
      float bottom = height * ( newScale - 1.0F );
      if ( bottom < 0.0F )
      {
        bottom = 0.0F;
      }
      if ( newX <= -right )
      {
        newX = -right;
      }
      if ( newX >= 0.0F )
      {
        newX = 0.0F;
      }
      if ( newY <= -bottom )
      {
        newY = -bottom;
      }
      // A positive y is clamped to floor, 0, matching the x clamp.
      float clampedY = !( newY >= 0.0F ) ? newY : floor;
      mainNode.setLocalScale( newScale );
      mainNode.setLocalTranslation( newX, clampedY, z );
      // Any pinch or drag from the same frame is discarded.
      scaling = false;
      dragging = false;
    }
  }
  
  /**
   * Applies one pinch step: the new zoom is the current y scale times factor, clamped to
   * 1..zoomLimit*maxScale, so zoom 2 with factor 1.1 gives 2.2 when under the maximum. The
   * translation keeps the anchor under the press point and is clamped as in auto_Process. Skipped
   * while an auto zoom is pending.
   */
  public void Touch_Process( float factor )
  {
    if ( scaling && !autoScale )
    {
      Vector3f translation = mainNode.getLocalTranslation( );
      Vector3f scale = mainNode.getLocalScale( );
      int height = appSettings.getHeight( );
      int width = appSettings.getWidth( );
      float zoomLimit = 0.7F;
      float maxScale = AppConst.maxScale;
      if ( viewSettings != null )
      {
        zoomLimit = viewSettings.zoomLimit;
      }
      float newScale = scale.getY( ) * factor;
      if ( newScale < 1.0F )
      {
        newScale = 1.0F;
      }
      if ( newScale > zoomLimit * maxScale )
      {
        newScale = zoomLimit * maxScale;
      }
      float newX = downPos.x - anchorX * newScale;
      float newY = downPos.y - anchorY * newScale;
      float z = translation.z;
      float right = width * ( newScale - 1.0F );
      if ( right < 0.0F )
      {
        right = 0.0F;
      }
      float bottom = height * ( newScale - 1.0F );
      if ( bottom < 0.0F )
      {
        bottom = 0.0F;
      }
      if ( newX <= -right )
      {
        newX = -right;
      }
      if ( newX >= 0.0F )
      {
        newX = 0.0F;
      }
      if ( newY <= -bottom )
      {
        newY = -bottom;
      }
      float clampedY = newY >= 0.0F ? 0.0F : newY;
      mainNode.setLocalScale( newScale );
      mainNode.setLocalTranslation( newX, clampedY, z );
      scaling = false;
      dragging = false;
    }
  }
  
  /**
   * Returns to the unzoomed, unpanned view and drops any pending auto zoom.
   */
  public void setOrgScreen( )
  {
    autoScale = false;
    mainNode.setLocalScale( 1.0F );
    mainNode.setLocalTranslation( 0.0F, 0.0F, 0.0F );
  }
  
  /**
   * Replaces the room panel, scaled to fit the canvas into the screen width left after the side
   * panel and into the full height; a 1280-pixel screen with a 200-pixel side panel and a 900-unit
   * canvas gives 1080/900 = 1.2. roomScaleX and roomScaleY are copied from the panel for all later
   * coordinate conversion.
   */
  public void init_Exp_Room( )
  {
    if ( room != null )
    {
      // The old room is detached from its canvas and its node removed from the scene before the
      // reference is dropped.
      room.attach( ( Canvas ) null );
      if ( room.panelNode != null )
      {
        room.panelNode.removeFromParent( );
      }
      room.panelNode = null;
      room = null;
    }
    int height = appSettings.getHeight( );
    float width = appSettings.getWidth( ) - ExperimentScreen.sidePanelWidth;
    float fullHeight = 1.0F * height;
    room = new ExperimentTextPanel( assetManager, AppConst.roomName, this, AppConst.roomTitle, getRoomNode( ),
      width / canvasWidth, fullHeight / canvasHeight );
    roomScaleX = room.scaleX;
    roomScaleY = room.scaleY;
    // The room sits to the right of the side panel.
    room.panelNode.setLocalTranslation( ExperimentScreen.sidePanelWidth, 0.0F, 0.0F );
  }
  
  /**
   * Builds the experiment inside the room: screen_init creates the window and elements, then a
   * room canvas, the board panel and the board canvas are placed at the view area's top-left in
   * screen pixels, which flips y to height minus the panel height and the scaled view top.
   */
  public void init_Exp_Model( )
  {
    int height = appSettings.getHeight( );
    screen_init( );
    roomCanvas = new Canvas( getRoomNode( ), assetManager, AppConst.mazeName, this, AppConst.mazeTitle );
    room.attach( roomCanvas );
    // The canvas shift is the side panel width in room units, matching the offset added to element
    // x positions in screen_init.
    roomCanvas.shift = ( int ) ( ExperimentScreen.sidePanelWidth / roomScaleX );
    board = new UiPanel( assetManager, AppConst.boardName, this, AppConst.boardTitle, getTextNode( ),
      roomScaleX, roomScaleY );
    board.panelNode.setLocalTranslation( ExperimentScreen.sidePanelWidth + roomScaleX * viewLeft,
      height - ( board.baseHeight + roomScaleY * viewTop ), 0.0F );
    board.setState( 0 );
    boardCanvas = new Canvas( getTextNode( ), assetManager, AppConst.boardName, this, AppConst.boardTitle );
    board.attach( boardCanvas );
    boardCanvas.panelNode.setLocalTranslation( ExperimentScreen.sidePanelWidth + roomScaleX * viewLeft,
      height - ( boardCanvas.baseHeight + roomScaleY * viewTop ), 0.0F );
    // The option panel is created in screen_init and only here receives the board it draws on.
    optionPanel.setBoard( board );
    viewSettings.applyVolume( );
    // Mode 1 is the default; when deviceCode equals one of three fixed values it becomes 99, which
    // makes Loop_Simu_Process call autoRun every tick.
    scrolls.mode = 1;
    if ( deviceCode == 2161715362983253318L || deviceCode == 3369106465307745561L
      || deviceCode == 2161715363960151886L )
    {
      scrolls.mode = 99;
    }
  }
  
  @Override
  public void destroy( )
  {
    // Sounds are stopped after the engine's own shutdown.
    super.destroy( );
    closeSound( );
  }
  
  /**
   * Stops every loaded sound clip, each button's input and, on desktop, the score table's player;
   * null parts are skipped, so it can run before anything was built.
   */
  public void closeSound( )
  {
    if ( soundManager != null && soundManager.clips != null )
    {
      int length = soundManager.clips.length;
      for ( int i = 0; i < length; i++ )
      {
        if ( soundManager.clips[ i ] != null )
        {
          soundManager.setClipEnabled( 0, false );
          soundManager.clips[ i ].stop( );
        }
      }
    }
    for ( int i = 0; i < buttonCount; i++ )
    {
      if ( buttons[ i ] != null && buttons[ i ].input != null )
      {
        buttons[ i ].input.stop( );
      }
    }
    if ( !mobile && scoreTable != null && scoreTable.player != null )
    {
      scoreTable.player.stop( );
    }
  }
  
  /**
   * A page's scroll range is its height minus the visible height: a page 1500 high in a 600 view
   * scrolls 900.
   */
  public void set_drag_bound( )
  {
    dragBottom = dragPage.baseHeight - viewHeight;
    dragTop = 0;
  }
  
  /**
   * Creates all elements of the chosen experiment. Layout tables are in room units relative to the
   * view; x positions get the side panel width in room units added so they match clicks converted
   * in Press_Click.
   */
  public void screen_init( )
  {
    String[] buttonLabels = AppConst.buttonLabels;
    // One row per button (left, top, right, bottom, flag) and one text size per button, so
    // buttonLabels and buttonTips may hold at most three entries.
    int[][] buttonBounds = { { 2, 40, 0, 0, 0 }, { 850, 40, canvasWidth, 270, 0 }, { 800, 292, 836, 368, 0 } };
    String[] buttonTips = AppConst.buttonTips;
    int[] buttonSizes = { 30, 30, 15 };
    String selectLabel = AppConst.selectLabel;
    int[] selectBox = { 110, 254, -160, -314, 0, 3 };
    // Fourteen zone rectangles; zoneLabels must supply at least as many labels, and the last two
    // zone slots stay null.
    int[][] zoneBounds = { { 109, 12, 159, 31 }, { 109, 36, 159, 55 }, { 109, 59, 159, 78 }, { 109, 82, 159, 101 },
      { 109, 106, 159, 125 }, { 109, 130, 159, 149 }, { 109, 153, 159, 172 }, { 777, 225, 831, 244 },
      { 777, 201, 831, 220 }, { 109, 225, 159, 244 }, { 109, 0, 59, 0 }, { 109, 0, 59, 0 }, { 109, 178, 159, 197 },
      { 109, 202, 159, 221 } };
    String[] zoneLabels = AppConst.zoneLabels;
    // Thirty line positions in three columns of ten rows; line slots past thirty stay null.
    int[][] linePositions = { { 783, 63 }, { 799, 63 }, { 816, 63 }, { 783, 82 }, { 799, 82 }, { 816, 82 },
      { 783, 101 }, { 799, 101 }, { 816, 101 }, { 783, 119 }, { 799, 119 }, { 816, 119 }, { 783, 139 },
      { 799, 139 }, { 816, 139 }, { 783, 157 }, { 799, 157 }, { 816, 157 }, { 783, 177 }, { 799, 177 },
      { 816, 177 }, { 783, 195 }, { 799, 195 }, { 816, 195 }, { 783, 215 }, { 799, 215 }, { 816, 215 },
      { 783, 236 }, { 799, 236 }, { 816, 236 } };
    // expIndex picks the experiment window; any value outside 0..10 falls back to the first.
    switch ( expIndex )
    {
      case 0:
        expWindow = new Window_Building( );
        break;
      case 1:
        expWindow = new Window_Road( );
        break;
      case 2:
        expWindow = new Window_Machine( );
        break;
      case 3:
        expWindow = new Window_Spring( );
        break;
      case 4:
        expWindow = new Window_River( );
        break;
      case 5:
        expWindow = new Window_Cement( );
        break;
      case 6:
        expWindow = new Window_Fire( );
        break;
      case 7:
        expWindow = new Window_soil( );
        break;
      case 8:
        expWindow = new Window_Air( );
        break;
      case 9:
        expWindow = new Window_Desert( );
        break;
      case 10:
        expWindow = new Window_House( );
        break;
      default:
        expWindow = new Window_Building( );
        break;
    }
    // The view is reset before the new layout so zoom and pan from a previous experiment do not
    // carry over.
    setOrgScreen( );
    selectBounds = expWindow.getSelectBounds( );
    titles = expWindow.getTitles( );
    scrolls = new Sample_Scrolls( );
    scrolls.init( this );
    dragPage = scrolls.mainPage;
    set_drag_bound( );
    // All page offsets start at zero and page 0 is tracked first.
    for ( int i = 0; i < textPositions.length; i++ )
    {
      textPositions[ i ][ 2 ] = 0.0F;
      textPositions[ i ][ 1 ] = 0.0F;
      textPositions[ i ][ 0 ] = 0.0F;
    }
    set_txt_Pos( 0 );
    textPage = 0;
    rec_txt_Pos( textPage );
    scrollOptions = scrolls.options;
    for ( int i = 0; i < buttonLabels.length; i++ )
    {
      buttons[ i ] = new TextBox( );
      if ( buttons[ i ] != null )
      {
        buttonBounds[ i ][ 0 ] = ( int ) ( ExperimentScreen.sidePanelWidth / roomScaleX ) + buttonBounds[ i ][ 0 ];
        buttonBounds[ i ][ 2 ] = ( int ) ( ExperimentScreen.sidePanelWidth / roomScaleX ) + buttonBounds[ i ][ 2 ];
        buttons[ i ].init( buttonBounds[ i ][ 0 ], buttonBounds[ i ][ 1 ], buttonBounds[ i ][ 2 ],
          buttonBounds[ i ][ 3 ], buttonBounds[ i ][ 4 ], false, buttonLabels[ i ], room, false,
          buttonSizes[ i ], this, buttonTips[ i ] );
      }
    }
    for ( int i = 0; i < zoneBounds.length; i++ )
    {
      zones[ i ] = new Button( );
      if ( zones[ i ] != null )
      {
        zones[ i ].init( zoneBounds[ i ][ 0 ], zoneBounds[ i ][ 1 ], zoneBounds[ i ][ 2 ], zoneBounds[ i ][ 3 ],
          room, zoneLabels[ i ] );
      }
    }
    String[] lineNames = expWindow.getLineNames( );
    for ( int i = 0; i < linePositions.length; i++ )
    {
      // Lines with no name from the window get the default label.
      String label = i < lineNames.length ? lineNames[ i ] : AppConst.defaultLineLabel;
      linePositions[ i ][ 0 ] = ( int ) ( ExperimentScreen.sidePanelWidth / roomScaleX ) + linePositions[ i ][ 0 ];
      lines[ i ] = new SwitchPanel( room, linePositions[ i ], label, true, 15, this, null );
    }
    String[][] optionLabels = expWindow.getOptionLabels( );
    String[][] optionValues = expWindow.getOptionValues( );
    recorder = new InputRecorder( this );
    optionPanel = new ExperimentBoard( 0, scrollOptions, optionLabels, optionValues, board );
    scrollMap = new Scroll_Map( );
    scrollMap.init( this, lineNames );
    soundManager = new SoundManager( this );
    workReport = new WorkReport( room, selectBox, selectLabel );
    // The window is initialized and built last, after the elements, recorder, option panel, scroll
    // map, sound manager and report it may use exist.
    expWindow.init( this );
    expWindow.build( );
    if ( sidePanel != null && sidePanel.pageViewer != null && sidePanel.pageViewer.listPanel != null )
    {
      sidePanel.pageViewer.listPanel.clearOffsets( );
    }
  }
  
  /**
   * Prints names of child nodes for debugging; BitmapText is a Node subclass in jME, so text
   * children are left out.
   */
  public void printNode( Node node )
  {
    for ( int i = 0; i < node.getQuantity( ); i++ )
    {
      Spatial child = node.getChild( i );
      if ( child instanceof Node && !( child instanceof BitmapText ) )
      {
        System.out.println( child.getName( ) );
      }
    }
  }
  
  /**
   * Only ys[0] is written; xs and applet are not read.
   */
  public void pixelgrabx( Applet applet, int[] xs, int[] ys )
  {
    ys[ 0 ] = 8454143;
  }
  
  /**
   * Per tick: while recording, draws a marker box beside the press point whose colour alternates
   * at random; while playing, feeds the next recorded point back in as a device move and a click,
   * with a hint drawn 32 units below.
   */
  public void record_play( )
  {
    int[] point = new int[ 3 ];
    if ( room != null )
    {
      if ( start_record )
      {
        if ( Math.random( ) > 0.5 )
        {
          room.setColor( UiPanel.ORANGE );
        } else
        {
          room.setColor( Fexppic );
        }
        int x = pressX;
        int y = pressY;
        room.drawRect( x + 15, y - 4, 48, 16 );
        room.setFont( recordFont );
        room.setColor( UiPanel.BLACK );
        room.drawString( AppConst.recordingLabel, x + 17, y + 9 );
      }
      if ( start_play )
      {
        // Recorded points are relative to the window, and its offset turns them into room
        // coordinates; direction 99 tells devices the move comes from playback.
        if ( recorder.nextPoint( point ) )
        {
          pressX = point[ 0 ] + expWindow.getOffsetX( );
          pressY = point[ 1 ] + expWindow.getOffsetY( );
          int step = point[ 2 ];
          releaseX = pressX;
          releaseY = pressY;
          mv_mouse_prs( pressX, pressY, step, 99 );
          old_to_new( pressX, pressY, step, true );
          set_dialog_str( pressX, pressY + 32, AppConst.playingHint );
        } else if ( recorder.isFinished( ) )
        {
          // After the recording ends, the hint moves to the left edge below the eighth picture
          // item.
          pressX = 0;
          pressY = sidePanel.pictureItems[ 7 ].scrollY + sidePanel.pictureItems[ 7 ].height;
          set_dialog_str( pressX, pressY + 32, AppConst.playEndHint );
        } else
        {
          set_dialog_str( pressX, pressY + 32, AppConst.playingHint );
        }
      }
    }
  }
  
  /**
   * Maps a replayed point to one of fourteen window-relative areas, tested with strict bounds.
   * Areas 0, 1, 2, 3, 5, 6 and 13 each trigger a forced click at a fixed point inside the matching
   * zone rectangle of screen_init, so window point (120, 20) hits area 0 and clicks (134, 21) in
   * zone 0. A point outside every area is forwarded as a forced click at pressX, pressY.
   */
  public void old_to_new( int x, int y, int step, boolean fromPlay )
  {
    int[][] areas = { { 112, 15, 127, 44 }, { 131, 15, 146, 44 }, { 112, 48, 127, 77 }, { 131, 48, 146, 76 },
      { 112, 81, 127, 110 }, { 131, 81, 146, 110 }, { 112, 114, 127, 143 }, { 131, 114, 146, 143 },
      { 112, 186, 127, 222 }, { 112, 227, 127, 263 }, { 131, 186, 146, 222 }, { 131, 227, 146, 263 },
      { 112, 149, 146, 163 }, { 112, 166, 146, 180 } };
    int index = 0;
    while ( index < areas.length )
    {
      int left = areas[ index ][ 0 ] + expWindow.getOffsetX( );
      int top = areas[ index ][ 1 ] + expWindow.getOffsetY( );
      int right = areas[ index ][ 2 ] + expWindow.getOffsetX( );
      int bottom = areas[ index ][ 3 ] + expWindow.getOffsetY( );
      if ( x <= left || x >= right || y <= top || y >= bottom )
      {
        if ( index == areas.length - 1 )
        {
          sc_mouse_prs( pressX, pressY, step, true );
        }
        index++;
        continue;
      }
      if ( index == 0 )
      {
        sc_mouse_prs( 134, 21, 0, true );
      }
      if ( index == 1 )
      {
        sc_mouse_prs( 134, 45, 0, true );
      }
      if ( index == 2 )
      {
        sc_mouse_prs( 134, 68, 0, true );
        // Areas 2, 3 and 5 also refresh the board canvas by setting state 0 then 1.
        if ( boardCanvas != null )
        {
          boardCanvas.setState( 0 );
          boardCanvas.setState( 1 );
        }
      }
      if ( index == 3 )
      {
        sc_mouse_prs( 134, 91, 0, true );
        if ( boardCanvas != null )
        {
          boardCanvas.setState( 0 );
          boardCanvas.setState( 1 );
        }
      }
      if ( index == 5 )
      {
        sc_mouse_prs( 134, 139, 0, true );
        if ( boardCanvas != null )
        {
          boardCanvas.setState( 0 );
          boardCanvas.setState( 1 );
        }
      }
      if ( index == 6 )
      {
        sc_mouse_prs( 134, 162, 0, true );
      }
      if ( index == 13 )
      {
        sc_mouse_prs( 134, 211, 0, true );
      }
      // Only the first matching area acts.
      break;
    }
  }
  
  /**
   * Draws a tooltip for text near room point (x, y). The box width is the text's width in the room
   * font scaled to the dialogFont size, plus 8. The pan offset in room units is the translation
   * divided by the z scale, which equals the zoom because zoom is set on all axes, and by the room
   * scale.
   */
  public void set_dialog_str( int x, int y, String text )
  {
    Vector3f translation = mainNode.getLocalTranslation( ).clone( );
    Vector3f scale = mainNode.getLocalScale( ).clone( );
    scale.setY( roomScaleY );
    scale.setX( roomScaleX );
    BitmapFont currentFont = room.font;
    room.setFont( dialogFont );
    int boxHeight = canvasHeight / 12;
    float scaleX = scale.getX( );
    float scaleY = scale.getY( );
    float scaleZ = scale.getZ( );
    int boxWidth = ( int ) ( dialogFont.size / currentFont.getPreferredSize( ) * currentFont.getLineWidth( text )
      + 8.0F );
    int offsetX = ( int ) ( translation.getX( ) / scaleZ / scaleX );
    int offsetY = ( int ) ( translation.getY( ) / scaleZ / scaleY );
    int left = x - boxWidth / 2 + 16;
    int top = y - boxHeight / 2;
    int margin = ExperimentScreen.tooltipMargin;
    // Edge correction: if left plus offsetX minus margin is -20, left grows by 20; if the right
    // edge passes the visible width, the box is moved left to fit.
    if ( offsetX <= margin )
    {
      int overflow = left + offsetX - margin;
      if ( overflow <= 0 )
      {
        left -= overflow;
      }
      int right = left + boxWidth + 16;
      int limit = ( int ) ( canvasWidth / scaleZ - offsetX );
      if ( right >= limit )
      {
        left = limit - boxWidth - 6 - 16;
      }
    }
    // When the box would reach the top of the visible area it is placed below the point instead of
    // above.
    if ( offsetY <= 0 && top <= ( int ) ( canvasHeight - canvasHeight / scaleZ + offsetY + 6.0F ) )
    {
      top = boxHeight / 2 + y;
    }
    // The colour alternates at random each tick, so the box flickers.
    if ( Math.random( ) > 0.5 )
    {
      room.setColor( UiPanel.LIGHT_BLUE );
    } else
    {
      room.setColor( UiPanel.WHITE );
    }
    room.drawLine( left, top, left + 14, top );
    room.drawLine( left, top - 1, left + 14, top - 1 );
    room.drawPanel( left + 15, top - 1, boxWidth + 1, 16, 3, 3 );
    room.setColor( BoxColor );
    room.drawFrame( left + 14, top - 2, boxWidth + 2, 17, 3, 3 );
    room.setColor( UiPanel.BLACK );
    room.drawString( text, left + 18, top + 13 );
  }
  
  /**
   * Advances the simulation at most once per simInterval milliseconds, whatever the frame rate.
   * Each tick steps lines, the optional auto run, devices, record or playback and the window
   * itself, then checks limits, updates sound, overlays and the room canvas. A newly reported
   * change raises the alarm dialog when a page viewer exists, otherwise the warning page on the
   * board.
   */
  public void Loop_Simu_Process( )
  {
    long now = System.currentTimeMillis( );
    if ( now - lastSimTime >= simInterval )
    {
      lastSimTime = now;
      for ( int i = 0; i < lineCount; i++ )
      {
        if ( lines[ i ] != null )
        {
          lines[ i ].step( );
        }
      }
      if ( scrolls != null && expWindow != null && scrolls.mode == 99 )
      {
        expWindow.autoRun( );
      }
      for ( int i = 0; i < deviceCount; i++ )
      {
        if ( devices[ i ] != null )
        {
          devices[ i ].step( );
        }
      }
      record_play( );
      if ( expWindow != null )
      {
        expWindow.step( );
      }
      // The limit check runs after every step of the tick; with no scroll map, changed is false.
      boolean changed = scrollMap != null ? scrollMap.check( ) : false;
      if ( soundManager != null )
      {
        soundManager.update( );
      }
      float_mess_prs( );
      if ( roomCanvas != null )
      {
        roomCanvas.beginDraw( );
        roomCanvas.endDraw( );
      }
      if ( changed && !sidePanel.warningShown )
      {
        if ( sidePanel.pageViewer != null )
        {
          alarmDialog.resetAlarm( );
          alarmDialog.setState( 0 );
          alarmDialog.setState( 1 );
        } else
        {
          warnPending = true;
          set_Warn_to_Board( );
        }
      }
    }
  }
  
  /**
   * Draws hover overlays using mainNode's zoom and pan, with the room scale in place of the x and
   * y scale. Devices are walked from the highest index down, stopping at the first whose box holds
   * the press point, so devices below it get no overlay this tick. During playback the overlays
   * are drawn again with release coordinates.
   */
  public void float_mess_prs( )
  {
    Vector3f translation = mainNode.getLocalTranslation( ).clone( );
    Vector3f scale = mainNode.getLocalScale( ).clone( );
    scale.setY( roomScaleY );
    scale.setX( roomScaleX );
    for ( int i = 0; i < buttonCount; i++ )
    {
      if ( buttons[ i ] != null )
      {
        buttons[ i ].update( releaseX, releaseY, scale, translation );
      }
    }
    for ( int i = 0; i < lineCount; i++ )
    {
      if ( lines[ i ] != null )
      {
        lines[ i ].drawOverlay( releaseX, releaseY, scale, translation );
      }
    }
    for ( int i = deviceCount - 1; i >= 0; i-- )
    {
      if ( devices[ i ] != null )
      {
        devices[ i ].drawOverlay( pressX, pressY, scale, translation );
        if ( devices[ i ].textBox.contains( pressX, pressY ) )
        {
          break;
        }
      }
    }
    if ( workReport != null )
    {
      workReport.drawOverlay( pressX, pressY, scale, translation );
    }
    if ( start_play )
    {
      for ( int i = 0; i < buttonCount; i++ )
      {
        if ( buttons[ i ] != null )
        {
          buttons[ i ].update( releaseX, releaseY, scale, translation );
        }
      }
      for ( int i = 0; i < lineCount; i++ )
      {
        if ( lines[ i ] != null )
        {
          lines[ i ].drawOverlay( releaseX, releaseY, scale, translation );
        }
      }
      for ( int i = deviceCount - 1; i >= 0; i-- )
      {
        if ( devices[ i ] != null )
        {
          devices[ i ].drawOverlay( releaseX, releaseY, scale, translation );
          if ( devices[ i ].textBox.contains( pressX, pressY ) )
          {
            break;
          }
        }
      }
      if ( workReport != null )
      {
        workReport.drawOverlay( releaseX, releaseY, scale, translation );
      }
    }
  }
  
  /**
   * Returns true to drop a click. With neither recording nor playback nothing is dropped. During
   * playback a click in zone index 13 passes; during recording a click in zone index 7 or 12 is
   * always dropped. Any other click in those modes is dropped unless warnPending is set.
   */
  public boolean mouse_filter( int x, int y )
  {
    boolean filtered = false;
    if ( !start_record )
    {
      if ( !start_play )
      {
        return filtered;
      }
      for ( int i = 0; i < zoneCount; i++ )
      {
        if ( zones[ i ] != null && zones[ i ].area.contains( x, y )
          && ( !recorder.playbackMode ? i + 1 == 14 : i + 1 == 14 ) )
        {
          return filtered;
        }
      }
    } else
    {
      for ( int i = 0; i < zoneCount; i++ )
      {
        if ( zones[ i ] != null && zones[ i ].area.contains( x, y ) && ( i + 1 == 8 || i + 1 == 13 ) )
        {
          return true;
        }
      }
    }
    if ( !warnPending )
    {
      filtered = true;
    }
    return filtered;
  }
  
  /**
   * Offers the press or move to every device, without stopping at the first hit, and reports
   * whether any took it. It also sets warnPending exactly when the point lies inside the warn
   * zone, overwriting any earlier value.
   */
  public boolean mv_mouse_prs( int x, int y, int step, int direction )
  {
    boolean moved = false;
    for ( int i = 0; i < deviceCount; i++ )
    {
      if ( devices[ i ] != null && devices[ i ].isHit( x, y, step, direction ) )
      {
        moved = true;
      }
    }
    int localX = x - ( int ) ( ExperimentScreen.sidePanelWidth / roomScaleX );
    warnPending = localX > warnZoneX && localX < warnZoneX + warnZoneWidth && y > warnZoneY
      && y < warnZoneY + warnZoneHeight;
    return moved;
  }
  
  /**
   * Consumes warnPending: hides the scroll pages, redraws the warning list onto the board, sets
   * the scroll bound to the list height and selects page slot 8 with its translation reset to 0.
   */
  public void set_Warn_to_Board( )
  {
    if ( warnPending )
    {
      warnPending = false;
      scrolls.hideAll( );
      boardCanvas.beginDraw( );
      draw_warn( );
      boardCanvas.endDraw( );
      dragPage = board;
      dragBottom = warnHeight;
      dragTop = 0;
      dragWidth = viewWidth;
      textPage = 8;
      update_txt_Pos( 0.0F, 0.0F, -1 );
      textNode.setLocalTranslation( 0.0F, 0.0F, 0.0F );
      if ( scrolls.mainPage != null )
      {
        scrolls.mainPage.setState( 0 );
      }
      if ( board != null )
      {
        board.setState( 0 );
      }
      if ( scrolls.helpPage != null )
      {
        scrolls.helpPage.setState( 0 );
      }
      if ( boardCanvas != null )
      {
        boardCanvas.setState( 0 );
        boardCanvas.setState( 1 );
      }
    }
  }
  
  /**
   * Lists each line with a nonzero limit count, first those switched on, then a separator, then
   * those switched off. Durations are count times simInterval in seconds, so 25 counts at 200 ms
   * show 5.00. warnHeight becomes the list height, at least viewHeight.
   */
  public void draw_warn( )
  {
    UiPanel g = board;
    int width = viewWidth;
    g.setColor( UiPanel.BLACK );
    g.setFont( titleFont );
    g.drawString( AppConst.warnTitle, width / 2 - 64, 32 );
    warnTop = 0;
    g.setFont( headerFont );
    g.setColor( UiPanel.BLACK );
    g.drawString( AppConst.itemHeader, 36, 65 );
    g.drawString( AppConst.timeHeader, 484, 65 );
    g.setColor( new RgbColor( 0, 128, 128 ) );
    g.drawLine( 4, 82, 4 + width, 82 );
    g.drawLine( 4, 83, 4 + width, 83 );
    int rowY = 114;
    g.setFont( headerFont );
    g.setColor( UiPanel.BLACK );
    String overPrefix = AppConst.overPrefix;
    g.setColor( new RgbColor( 200, 100, 50 ) );
    int hasOver = 0;
    for ( int i = 0; i < lineCount; i++ )
    {
      if ( scrollMap.counts[ i ] > 0 && lines[ i ] != null && lines[ i ].on )
      {
        g.drawString( lines[ i ].title + lines[ i ].value, 36, rowY );
        g.drawString( overPrefix + NetHelper.formatDouble( scrollMap.counts[ i ] * ( simInterval / 1000.0F ), 2 ), 484,
          rowY );
        rowY += 32;
        hasOver = 1;
      }
    }
    String underPrefix = AppConst.underPrefix;
    g.setColor( new RgbColor( 0, 128, 128 ) );
    if ( hasOver == 1 )
    {
      // With two rows listed rowY is 178, so the separator is drawn at 166 and the next section
      // starts at 198.
      int lineY = rowY - 12;
      g.drawLine( 4, lineY, 4 + width, lineY );
      g.drawLine( 4, lineY + 1, width + 4, lineY + 1 );
      rowY = lineY + 32;
    }
    for ( int i = 0; i < lineCount; i++ )
    {
      if ( scrollMap.counts[ i ] > 0 && lines[ i ] != null && !lines[ i ].on )
      {
        g.drawString( lines[ i ].title + lines[ i ].value, 36, rowY );
        g.drawString( underPrefix + NetHelper.formatDouble( scrollMap.counts[ i ] * ( simInterval / 1000.0F ), 2 ), 484,
          rowY );
        rowY += 32;
      }
    }
    warnHeight = rowY - warnTop + 24;
    if ( warnHeight < viewHeight )
    {
      warnHeight = viewHeight;
    }
  }
  
  /**
   * While recording, stores (x, y, step) only if the press point lies on a button, line, zone,
   * device or the work report, checked in that order until the first hit; presses on empty space
   * are not recorded.
   */
  public void record_mouse( int x, int y, int step )
  {
    if ( start_record )
    {
      int index = 0;
      int hit;
      while ( true )
      {
        if ( index >= buttonCount )
        {
          hit = 0;
          break;
        }
        if ( buttons[ index ] != null && buttons[ index ].contains( pressX, pressY ) )
        {
          hit = 1;
          break;
        }
        index++;
      }
      for ( int i = 0; hit == 0 && i < lineCount; i++ )
      {
        if ( lines[ i ] != null && lines[ i ].textBox.contains( pressX, pressY ) )
        {
          hit = 1;
          break;
        }
      }
      for ( int i = 0; hit == 0 && i < zoneCount; i++ )
      {
        if ( zones[ i ] != null && zones[ i ].area.contains( pressX, pressY ) )
        {
          hit = 1;
          break;
        }
      }
      for ( int i = 0; hit == 0 && i < deviceCount; i++ )
      {
        if ( devices[ i ] != null && devices[ i ].textBox.contains( pressX, pressY ) )
        {
          hit = 1;
          break;
        }
      }
      if ( ( hit == 0 && workReport.textBox.contains( pressX, pressY ) ? 1 : hit ) == 1 )
      {
        recorder.record( x, y, step );
      }
    }
  }
  
  /**
   * Handles a click at room point (x, y); the last zone whose click test succeeds wins. Outside
   * recording and playback, and with no upload panel open, the option panel sees the click first:
   * action 10 opens the condition dialog and stops, action 1 selects the options page, and any
   * other action ends the call unless force is set. A zone other than the options page clears the
   * option panel's pending selection.
   */
  public void sc_mouse_prs( int x, int y, int step, boolean force )
  {
    if ( optionPanel != null && zones != null && expWindow != null )
    {
      int zone = -1;
      for ( int i = 0; i < zoneCount; i++ )
      {
        if ( zones[ i ] != null && zones[ i ].click( x, y ) )
        {
          zone = i;
        }
      }
      record_mouse( x, y, step );
      int tipOpen = sidePanel != null && sidePanel.pageViewer != null && sidePanel.uploadPanel != null
        && sidePanel.uploadPanel.enabled ? 1 : 0;
      if ( !start_record && !start_play && tipOpen == 0 )
      {
        int localX = x - ( int ) ( ExperimentScreen.sidePanelWidth / roomScaleX );
        int action = optionPanel.click( localX, y );
        if ( action == 10 )
        {
          conditionDialog.setState( 0 );
          conditionDialog.setState( 1 );
          viewSettings.setState( 0 );
          restartDialog.setState( 0 );
          recordDialog.setState( 0 );
          returnDialog.setState( 0 );
          sidePanel.clearSelection( );
          sidePanel.applyLayouts( );
          return;
        }
        if ( action == 1 )
        {
          zone = 6;
        }
        if ( !force && action != 1 && action != 10 )
        {
          return;
        }
      }
      if ( zone >= 0 && zone != 6 )
      {
        optionPanel.setPending( false );
        optionPanel.resetSelection( );
      }
      // Switches on the one-based zone number. Page cases 1 to 7 share a pattern: hide the scroll
      // pages, redraw the board between beginDraw and endDraw where needed, set drag bounds,
      // restore the page's saved offset and reclamp it, then put the other panels in state 0 and
      // the shown one through 0 and 1.
      switch ( zone + 1 )
      {
        case 1:
          scrolls.hideAll( );
          scrolls.showHelp( );
          dragPage = scrolls.helpPage;
          set_drag_bound( );
          dragWidth = viewWidth;
          set_txt_Pos( zone );
          textPage = zone;
          update_txt_Pos( 0.0F, 0.0F, -1 );
          if ( scrolls.mainPage != null )
          {
            scrolls.mainPage.setState( 0 );
          }
          if ( board != null )
          {
            board.setState( 0 );
          }
          if ( boardCanvas != null )
          {
            boardCanvas.setState( 0 );
          }
          if ( scrolls.helpPage != null )
          {
            scrolls.helpPage.setState( 0 );
            scrolls.helpPage.setState( 1 );
          }
          break;
        case 2:
          scrolls.hideAll( );
          scrolls.showMain( );
          dragPage = scrolls.mainPage;
          set_drag_bound( );
          dragWidth = viewWidth;
          set_txt_Pos( zone );
          textPage = zone;
          update_txt_Pos( 0.0F, 0.0F, -1 );
          if ( scrolls.mainPage != null )
          {
            scrolls.mainPage.setState( 0 );
            scrolls.mainPage.setState( 1 );
          }
          if ( scrolls.helpPage != null )
          {
            scrolls.helpPage.setState( 0 );
          }
          if ( board != null )
          {
            board.setState( 0 );
          }
          if ( boardCanvas != null )
          {
            boardCanvas.setState( 0 );
          }
          break;
        // Data pages 3 and 4 differ only in the flag passed to showData; page 4 uses slot zone -
        // 1, so both share one saved offset, and both reclamp through the fixed-step
        // update_rec_Pos.
        case 3:
          scrolls.hideAll( );
          boardCanvas.beginDraw( );
          expWindow.showData( true );
          boardCanvas.endDraw( );
          dragWidth = viewWidth;
          dragPage = board;
          dragBottom = dataHeight;
          dragTop = 0;
          set_txt_Pos( zone );
          textPage = zone;
          update_rec_Pos( 0.0F, 0.0F, -1 );
          if ( scrolls.mainPage != null )
          {
            scrolls.mainPage.setState( 0 );
          }
          if ( scrolls.helpPage != null )
          {
            scrolls.helpPage.setState( 0 );
          }
          if ( board != null )
          {
            board.setState( 0 );
          }
          if ( boardCanvas != null )
          {
            boardCanvas.setState( 0 );
            boardCanvas.setState( 1 );
          }
          // The page viewer's list panel is reattached to the board when it exists.
          if ( sidePanel != null && sidePanel.pageViewer != null && sidePanel.pageViewer.listPanel != null )
          {
            sidePanel.pageViewer.listPanel.attachBoard( );
          }
          break;
        case 4:
          scrolls.hideAll( );
          boardCanvas.beginDraw( );
          expWindow.showData( false );
          boardCanvas.endDraw( );
          dragWidth = viewWidth;
          dragPage = board;
          dragBottom = dataHeight;
          dragTop = 0;
          set_txt_Pos( zone - 1 );
          textPage = zone - 1;
          update_rec_Pos( 0.0F, 0.0F, -1 );
          if ( scrolls.mainPage != null )
          {
            scrolls.mainPage.setState( 0 );
          }
          if ( board != null )
          {
            board.setState( 0 );
          }
          if ( scrolls.helpPage != null )
          {
            scrolls.helpPage.setState( 0 );
          }
          if ( boardCanvas != null )
          {
            boardCanvas.setState( 0 );
            boardCanvas.setState( 1 );
          }
          if ( sidePanel != null && sidePanel.pageViewer != null && sidePanel.pageViewer.listPanel != null )
          {
            sidePanel.pageViewer.listPanel.attachBoard( );
          }
          break;
        case 5:
          scrolls.hideAll( );
          boardCanvas.beginDraw( );
          expWindow.showCurve( );
          boardCanvas.endDraw( );
          dragPage = board;
          dragBottom = picHeight;
          dragTop = 0;
          dragWidth = viewWidth;
          set_txt_Pos( zone );
          textPage = zone;
          update_txt_Pos( 0.0F, 0.0F, -1 );
          if ( scrolls.mainPage != null )
          {
            scrolls.mainPage.setState( 0 );
          }
          if ( board != null )
          {
            board.setState( 0 );
          }
          if ( scrolls.helpPage != null )
          {
            scrolls.helpPage.setState( 0 );
          }
          if ( boardCanvas != null )
          {
            boardCanvas.setState( 0 );
            boardCanvas.setState( 1 );
          }
          if ( sidePanel != null && sidePanel.pageViewer != null && sidePanel.pageViewer.listPanel != null )
          {
            sidePanel.pageViewer.listPanel.attachBoard( );
          }
          break;
        // The score page's height is stored in warnHeight by drawScorePage, so it reuses that
        // bound.
        case 6:
          scrolls.hideAll( );
          boardCanvas.beginDraw( );
          drawScorePage( );
          boardCanvas.endDraw( );
          dragPage = board;
          dragBottom = warnHeight;
          dragTop = 0;
          dragWidth = viewWidth;
          set_txt_Pos( zone );
          textPage = zone;
          update_txt_Pos( 0.0F, 0.0F, -1 );
          if ( scrolls.mainPage != null )
          {
            scrolls.mainPage.setState( 0 );
          }
          if ( board != null )
          {
            board.setState( 0 );
          }
          if ( scrolls.helpPage != null )
          {
            scrolls.helpPage.setState( 0 );
          }
          if ( boardCanvas != null )
          {
            boardCanvas.setState( 0 );
            boardCanvas.setState( 1 );
          }
          if ( sidePanel != null && sidePanel.pageViewer != null && sidePanel.pageViewer.listPanel != null )
          {
            sidePanel.pageViewer.listPanel.attachBoard( );
          }
          break;
        // The options page gets no vertical scroll range.
        case 7:
          scrolls.hideAll( );
          boardCanvas.beginDraw( );
          optionPanel.setPending( true );
          optionPanel.drawPanel( true );
          boardCanvas.endDraw( );
          dragPage = board;
          dragBottom = 0;
          dragTop = 0;
          dragWidth = viewWidth;
          set_txt_Pos( zone );
          textPage = zone;
          update_txt_Pos( 0.0F, 0.0F, -1 );
          if ( scrolls.mainPage != null )
          {
            scrolls.mainPage.setState( 0 );
          }
          if ( board != null )
          {
            board.setState( 0 );
          }
          if ( scrolls.helpPage != null )
          {
            scrolls.helpPage.setState( 0 );
          }
          if ( boardCanvas != null )
          {
            boardCanvas.setState( 0 );
            boardCanvas.setState( 1 );
          }
          break;
        // Zones 8 and 10 open the return and restart dialogs, mark them collapsed and close the
        // other menus.
        case 8:
          returnDialog.setState( 0 );
          returnDialog.setState( 1 );
          returnDialog.collapsed = true;
          viewSettings.setState( 0 );
          conditionDialog.setState( 0 );
          alarmDialog.setState( 0 );
          restartDialog.setState( 0 );
          recordDialog.setState( 0 );
          break;
        case 10:
          restartDialog.setState( 0 );
          restartDialog.setState( 1 );
          restartDialog.collapsed = true;
          viewSettings.setState( 0 );
          returnDialog.setState( 0 );
          conditionDialog.setState( 0 );
          recordDialog.setState( 0 );
          break;
        // Zone 13 starts demo playback from the recorder and requests a zoom back to 1; zone 14
        // ends playback and clears the stored press and release points.
        case 13:
          start_record = false;
          start_play = true;
          demo_play_process( );
          sidePanel.showLockedState( );
          targetScale = 1.0F;
          autoScale = true;
          break;
        case 14:
          start_play = false;
          clearMouse( );
          sidePanel.resetButtons( );
          sidePanel.showDemoEnded( );
          break;
        default:
          break;
      }
    }
  }
  
  /**
   * Resets the experiment and shows its data page from the top; does nothing before an experiment
   * window exists.
   */
  @Override
  public void restart( )
  {
    if ( expWindow != null )
    {
      scrolls.hideAll( );
      boardCanvas.beginDraw( );
      expWindow.reset( );
      expWindow.showData( false );
      expWindow.showData( false );
      boardCanvas.endDraw( );
      sidePanel.uploadAllowed = true;
      update_txt_Pos( 0.0F, 0.0F, -1 );
      textNode.setLocalTranslation( 0.0F, 0.0F, 0.0F );
      dragPage = board;
      dragBottom = dataHeight;
      dragTop = 0;
      dragWidth = viewWidth;
      if ( scrolls.mainPage != null )
      {
        scrolls.mainPage.setState( 0 );
      }
      if ( board != null )
      {
        board.setState( 0 );
      }
      if ( scrolls.helpPage != null )
      {
        scrolls.helpPage.setState( 0 );
      }
      if ( boardCanvas != null )
      {
        boardCanvas.setState( 0 );
        boardCanvas.setState( 1 );
      }
    }
  }
  
  /**
   * Shows the options page as zone 7 does, but keeps the current page slot.
   */
  public void setup( )
  {
    scrolls.hideAll( );
    boardCanvas.beginDraw( );
    optionPanel.setPending( true );
    optionPanel.drawPanel( true );
    boardCanvas.endDraw( );
    dragPage = board;
    dragBottom = 0;
    dragTop = 0;
    dragWidth = viewWidth;
    update_txt_Pos( 0.0F, 0.0F, -1 );
    if ( scrolls.mainPage != null )
    {
      scrolls.mainPage.setState( 0 );
    }
    if ( board != null )
    {
      board.setState( 0 );
    }
    if ( scrolls.helpPage != null )
    {
      scrolls.helpPage.setState( 0 );
    }
    if ( boardCanvas != null )
    {
      boardCanvas.setState( 0 );
      boardCanvas.setState( 1 );
    }
  }
  
  /**
   * Clears limit counts, experiment data and every device, without redrawing.
   */
  public void resetdata( )
  {
    if ( expWindow != null )
    {
      scrolls.hideAll( );
      scrollMap.reset( );
      expWindow.resetData( 0 );
      for ( int i = 0; i < deviceCount; i++ )
      {
        if ( devices[ i ] != null )
        {
          devices[ i ].reset( );
        }
      }
    }
  }
  
  public void record_process( )
  {
    recorder.startRecord( );
    for ( int i = 0; i < deviceCount; i++ )
    {
      if ( devices[ i ] != null )
      {
        devices[ i ].startRecord( );
      }
    }
  }
  
  public void play_process( )
  {
    recorder.startPlay( );
    for ( int i = 0; i < deviceCount; i++ )
    {
      if ( devices[ i ] != null )
      {
        devices[ i ].startPlay( );
      }
    }
  }
  
  /**
   * Devices are reset before the demo starts, so it replays from their initial state.
   */
  public void demo_play_process( )
  {
    for ( int i = 0; i < deviceCount; i++ )
    {
      if ( devices[ i ] != null )
      {
        devices[ i ].reset( );
      }
    }
    recorder.startDemo( );
  }
  
  /**
   * Draws the data table on the board: a row-number column followed by count value columns, one
   * row per data entry plus a final row of dashes; names needs count+1 entries and digits count.
   * Example: viewWidth 640 and count 4 give column starts 8, 38, 134, 230 and 326, since the even
   * width of 150 is capped at 96.
   */
  public void drawDataTable( int count, String[] names, int[] digits, double[][] values )
  {
    int[] columnX = new int[ count + 1 ];
    int width = viewWidth - 8;
    int left = 2 + ( 12 - count ) / 2;
    columnX[ 0 ] = 2 + left;
    columnX[ 1 ] = left + 2 + 30;
    double columnWidth = ( width + 6.0 - columnX[ 1 ] ) / count;
    if ( columnWidth > 96.0 )
    {
      columnWidth = 96.0;
    }
    for ( int i = 2; i <= count; i++ )
    {
      columnX[ i ] = columnX[ 1 ] + ( int ) ( ( i - 1 ) * columnWidth + 0.5 );
    }
    UiPanel g = board;
    dataTop = 4;
    g.setColor( new RgbColor( 0, 128, 128 ) );
    g.setFont( headerFont );
    g.drawString( AppConst.dataTitle, 258, 24 );
    String[] conditions = expWindow.getConditions( );
    g.drawLine( 2, 129, width - 4, 129 );
    g.drawLine( 2, 130, width - 4, 130 );
    g.setColor( new RgbColor( 250, 240, 240 ) );
    g.setColor( new RgbColor( 0, 64, 164 ) );
    g.setFont( bodyFont );
    g.drawString( AppConst.conditionPrefix + conditions[ 1 ], 10, 66 );
    g.setColor( UiPanel.BLACK );
    g.setFont( bodyFont );
    String options = "";
    for ( int i = 0; i < optionPanel.pageTitles.length; i++ )
    {
      // Only the low byte of each selected value picks a title, and entries are joined with a
      // full-width semicolon.
      int choice = optionPanel.selectedValues[ i ] & 0xff;
      options = options + optionPanel.pageTitles[ i ][ choice ] + "\uff1b   ";
    }
    g.drawString( options, 9, 95 );
    String first = "";
    for ( int i = 0; i < 1; i++ )
    {
      first = first + conditions[ i ] + "    ";
    }
    g.drawString( first, 9, 119 );
    g.setColor( new RgbColor( 0, 128, 128 ) );
    g.drawLine( 2, 163, width - 4, 163 );
    g.setColor( new RgbColor( 0, 64, 164 ) );
    g.setFont( bodyFont );
    for ( int i = 0; i <= count; i++ )
    {
      g.drawString( names[ i ], columnX[ i ] + 2, 156 );
    }
    g.setColor( new RgbColor( 0, 96, 96 ) );
    int rowY = 186;
    int rows = expWindow.getDataCount( );
    // Pauses the calling thread 100 ms before writing the rows and 150 ms at the end.
    try
    {
      Thread.sleep( 100L );
    } catch ( InterruptedException e )
    {
    }
    for ( int row = 0; row < rows + 1; row++ )
    {
      g.drawString( "" + ( row + 1 ), columnX[ 0 ] + 2, rowY );
      if ( row < rows )
      {
        for ( int col = 0; col < count; col++ )
        {
          g.drawString( NetHelper.formatDouble( values[ row ][ col ], digits[ col ] ), columnX[ col + 1 ] + 2, rowY );
        }
      } else
      {
        for ( int col = 0; col < count; col++ )
        {
          g.drawString( "--", columnX[ col + 1 ] + 2 + 2, rowY );
        }
      }
      rowY += 23;
    }
    int end = rowY - 6;
    // Example: 3 data rows draw 4 rows ending at rowY 278, so end is 272 and dataHeight is 272 - 4
    // + 2*18 = 304; zones 3 and 4 in sc_mouse_prs use it as scroll bound.
    dataHeight = end - dataTop + ( rows - 1 ) * 18;
    int lineY = end - 6;
    g.setColor( new RgbColor( 0, 128, 128 ) );
    g.drawLine( 2, lineY, width - 4, lineY );
    g.drawLine( 2, lineY + 1, width - 4, lineY + 1 );
    try
    {
      Thread.sleep( 150L );
    } catch ( InterruptedException e )
    {
    }
  }
  
  /**
   * Draws the curve page frame: titles, condition texts, a grid over a plot area 520 wide from x
   * 40 and 400 high from y 546 upward, axis titles and notes. Each axis is linear or, with flag 1,
   * logarithmic: ticks 1, 10, 100 on a log x axis put 10 at x 40 + 260 = 300. The grid is only
   * drawn when the y range is positive.
   */
  public void drawCurvePage( int xLog, double[] xTicks, String[] xLabels, int[] xShow, int yLog, double[] yTicks,
    String[] yLabels, int[] yShow, String xTitle, String yTitle )
  {
    int xCount = xTicks.length;
    int yCount = yTicks.length;
    UiPanel g = board;
    picTop = 4;
    double xRange = xLog == 1 ? Math.log( xTicks[ xCount - 1 ] ) - Math.log( xTicks[ 0 ] )
      : xTicks[ xCount - 1 ] - xTicks[ 0 ];
    double yRange;
    if ( yLog == 1 )
    {
      yRange = Math.log( yTicks[ yCount - 1 ] ) - Math.log( yTicks[ 0 ] );
    } else
    {
      yRange = yTicks[ yCount - 1 ] - yTicks[ 0 ];
    }
    g.setColor( new RgbColor( 0, 128, 128 ) );
    g.setFont( headerFont );
    g.drawString( AppConst.curveTitle, 210, 25 );
    g.drawLine( 4, 110, 637, 110 );
    g.drawLine( 4, 111, 637, 111 );
    g.setColor( new RgbColor( 210, 240, 240 ) );
    String[] conditions = expWindow.getConditions( );
    try
    {
      Thread.sleep( 100L );
    } catch ( InterruptedException e )
    {
    }
    g.setColor( new RgbColor( 0, 64, 164 ) );
    g.setFont( bodyFont );
    g.drawString( AppConst.conditionPrefix + conditions[ 1 ], 8, 54 );
    g.setColor( UiPanel.BLACK );
    g.setFont( bodyFont );
    String options = "";
    for ( int i = 0; i < optionPanel.pageTitles.length; i++ )
    {
      int choice = optionPanel.selectedValues[ i ] & 0xff;
      options = options + optionPanel.pageTitles[ i ][ choice ] + "\uff1b   ";
    }
    g.drawString( options, 8, 76 );
    String first = "";
    for ( int i = 0; i < 1; i++ )
    {
      first = first + conditions[ i ] + "    ";
    }
    g.drawString( first, 8, 100 );
    g.setColor( UiPanel.BLACK );
    int bottom = 104;
    // bottom moves from 104 to 528 once any grid line is drawn, pushing the axis titles below the
    // plot.
    for ( int i = 0; yRange > 0.0 && i < xCount; i++ )
    {
      int lineX = 40 + ( int ) ( ( xLog == 1 ? Math.log( xTicks[ i ] ) - Math.log( xTicks[ 0 ] )
        : xTicks[ i ] - xTicks[ 0 ] ) * 520 / xRange + 0.5 );
      g.drawLine( lineX, 146, lineX, 546 );
      if ( xShow[ i ] == 1 )
      {
        String label = xLabels[ i ];
        lineX -= 8;
        g.drawString( label, lineX, 564 );
      }
      bottom = 528;
    }
    for ( int i = 0; yRange > 0.0 && i < yCount; i++ )
    {
      int lineY = 546 - ( int ) ( ( yLog == 1 ? Math.log( yTicks[ i ] ) - Math.log( yTicks[ 0 ] )
        : yTicks[ i ] - yTicks[ 0 ] ) * 400 / yRange );
      g.drawLine( 40, lineY, 560, lineY );
    }
    int textY = bottom + 96;
    g.setColor( UiPanel.BLACK );
    g.setFont( bodyFont );
    g.drawString( xTitle, 8, textY - 24 );
    g.setFont( bodyFont );
    g.setColor( UiPanel.BLACK );
    if ( yTitle.length( ) > 0 )
    {
      g.drawString( yTitle, 8, textY );
      textY += 24;
    }
    g.drawString( AppConst.curveNote, 8, textY );
    int notesY = textY + 24;
    g.setColor( new RgbColor( 0, 96, 96 ) );
    String[] notes = expWindow.getCurveNotes( );
    int i;
    for ( i = 0; i < notes.length; i++ )
    {
      g.drawString( notes[ i ], 8, i * 24 + notesY );
    }
    // picHeight reserves 48 per note although notes are spaced 24 apart, plus 64; zone 5 uses it
    // as scroll bound.
    picHeight = i * 48 + notesY + 64;
    try
    {
      Thread.sleep( 150L );
    } catch ( InterruptedException e )
    {
    }
  }
  
  /**
   * Plots one series as 4 by 4 squares centred on each point, with the same plot mapping as
   * drawCurvePage. series runs 1..4: it picks the label column from four x positions and its
   * colour from the five colours by its own index. Values outside the tick range are clamped to
   * the nearest end, and rows with y at or below 0 are skipped, which also keeps log axes away
   * from log 0.
   */
  public void drawCurve( int xLog, double[] xTicks, String seriesName, String[] xLabels, int[] xShow, int yLog,
    double[] yTicks, String[] yLabels, int[] yShow, double[][] values, int series )
  {
    RgbColor[] colors = { new RgbColor( 0, 32, 64 ), new RgbColor( 0, 64, 96 ), new RgbColor( 90, 154, 74 ),
      new RgbColor( 255, 0, 0 ), new RgbColor( 128, 196, 0 ) };
    int xCount = xTicks.length;
    int yCount = yTicks.length;
    UiPanel g = board;
    int labelX = ( new int[] { 4, 564, 604, 644 } )[ series - 1 ];
    double xRange = xLog == 1 ? Math.log( xTicks[ xCount - 1 ] ) - Math.log( xTicks[ 0 ] )
      : xTicks[ xCount - 1 ] - xTicks[ 0 ];
    double yRange;
    if ( yLog == 1 )
    {
      yRange = Math.log( yTicks[ yCount - 1 ] ) - Math.log( yTicks[ 0 ] );
    } else
    {
      yRange = yTicks[ yCount - 1 ] - yTicks[ 0 ];
    }
    g.setColor( UiPanel.BLACK );
    g.setFont( bodyFont );
    for ( int i = 0; i < yCount; i++ )
    {
      double offset = yLog == 1 ? Math.log( yTicks[ i ] ) - Math.log( yTicks[ 0 ] ) : yTicks[ i ] - yTicks[ 0 ];
      g.setColor( UiPanel.BLACK );
      int lineY = 546 - ( int ) ( offset * 400 / yRange );
      if ( yShow[ i ] == 1 )
      {
        g.setColor( colors[ series ] );
        g.drawString( yLabels[ i ], labelX, lineY + 4 );
      }
      // The series name goes 12 above the top tick's label.
      if ( i == yCount - 1 )
      {
        lineY -= 12;
        g.drawString( seriesName, labelX - 2, lineY );
      }
    }
    int rows = expWindow.getDataCount( );
    g.setColor( colors[ series ] );
    for ( int row = 0; row < rows; row++ )
    {
      double xValue = values[ row ][ 0 ];
      double yValue = values[ row ][ series ];
      if ( yValue > 0.0 )
      {
        if ( xValue > xTicks[ xCount - 1 ] )
        {
          xValue = xTicks[ xCount - 1 ];
        }
        if ( xValue < xTicks[ 0 ] )
        {
          xValue = xTicks[ 0 ];
        }
        if ( yValue > yTicks[ yCount - 1 ] )
        {
          yValue = yTicks[ yCount - 1 ];
        }
        if ( yValue < yTicks[ 0 ] )
        {
          yValue = yTicks[ 0 ];
        }
        g.fillRect( ( int ) ( ( xLog == 1 ? Math.log( xValue ) - Math.log( xTicks[ 0 ] ) : xValue - xTicks[ 0 ] )
          * 520 / xRange ) + 40 - 2,
          546 - ( int ) ( ( yLog == 1 ? Math.log( yValue ) - Math.log( yTicks[ 0 ] ) : yValue - yTicks[ 0 ] )
            * 400 / yRange ) - 2, 4, 4 );
      }
    }
    try
    {
      Thread.sleep( 150L );
    } catch ( InterruptedException e )
    {
    }
  }
  
  /**
   * Draws the score page. Without errors from the window it builds a new save record for the side
   * panel, computes the score and lists timed items and warnings; with errors it lists them
   * numbered, or device info in debug mode. warnHeight receives the page height, at least
   * viewHeight.
   */
  public void drawScorePage( )
  {
    UiPanel g = board;
    int right = viewWidth + 24;
    g.setColor( new RgbColor( 0, 128, 128 ) );
    g.setFont( headerFont );
    warnTop = 4;
    g.setFont( bodyFont );
    int rows = expWindow.getDataCount( );
    // Starting at 1e-9 keeps the ratio below finite when all values are 0; a row counts once if a
    // later row's first value lies within 0.1 percent of the maximum.
    double maxValue = 1e-09;
    int duplicates = 0;
    for ( int i = 0; i < rows; i++ )
    {
      if ( maxValue < dataValues[ i ][ 0 ] )
      {
        maxValue = dataValues[ i ][ 0 ];
      }
    }
    for ( int i = 0; i < rows; i++ )
    {
      for ( int j = i + 1; j < rows; j++ )
      {
        if ( Math.abs( ( dataValues[ i ][ 0 ] - dataValues[ j ][ 0 ] ) / maxValue ) < 0.001 )
        {
          duplicates++;
          break;
        }
      }
    }
    String[] errors = expWindow.getErrors( );
    int endY;
    if ( errors == null )
    {
      SaveRecord record = new SaveRecord( );
      sidePanel.currentRecord = record;
      record.setDescription( expTitle );
      record.setFlags( scrollMap.counts );
      record.setTags( scrollMap.names );
      DataRecord user = loginDialog.userRecord;
      UserInfo info = loginDialog.profile;
      // Timestamp -1 and the user's class, id number and name go into the record before the score.
      record.timestamp = -1L;
      record.title = info.getClassName( );
      record.mapName = info.getIdNumber( );
      record.author = user.name;
      g.setColor( new RgbColor( 0, 128, 128 ) );
      g.drawLine( 12, 48, right - 30, 48 );
      g.drawLine( 12, 49, right - 30, 49 );
      g.drawLine( 12, 76, right - 30, 76 );
      g.drawLine( 12, 75, right - 30, 75 );
      g.setColor( new RgbColor( 236, 255, 236 ) );
      g.fillRect( 13, 51, right - 30 - 12 - 2, 24 );
      g.setColor( new RgbColor( 216, 96, 96 ) );
      int[][] penalties = expWindow.getPenalties( );
      // The score starts at 100. Each item loses penalty[0] scaled by its time over penalty[1],
      // with time capped at penalty[1]: for {10, 20}, 5 s costs 2.5 and 30 s costs the full 10.
      // Each non-null warning costs 5 more.
      double score = 100.0;
      for ( int i = 0; i < scrollMap.names.length; i++ )
      {
        float time = scrollMap.counts[ i ] * ( simInterval / 1000.0F );
        if ( time > penalties[ i ][ 1 ] )
        {
          time = penalties[ i ][ 1 ];
        }
        score -= 1.0 * penalties[ i ][ 0 ] * time / penalties[ i ][ 1 ];
      }
      String[] warnings = expWindow.getWarnings( );
      if ( warnings != null )
      {
        for ( int i = 0; i < warnings.length; i++ )
        {
          if ( warnings[ i ] != null )
          {
            score -= 5.0;
          }
        }
      }
      // A negative total becomes 0 and the rest rounds half up, so 87.5 gives 88.
      double rounded = ( int ) ( ( score <= 0.0 ? 0.0 : score ) + 0.5 );
      record.setScore( ( float ) rounded );
      g.setColor( UiPanel.BLACK );
      g.setFont( headerFont );
      g.drawString( expTitle, 48, 30 );
      g.drawString( AppConst.scorePrefix + NetHelper.formatDouble( rounded, 1 ), 456, 30 );
      g.setColor( UiPanel.BLACK );
      g.setFont( bodyFont );
      g.drawString( AppConst.itemHeader, 16, 68 );
      g.drawString( AppConst.deductHeader, 500, 68 );
      g.setColor( new RgbColor( 181, 77, 74 ) );
      g.setFont( bodyFont );
      g.setColor( new RgbColor( 196, 230, 230 ) );
      g.setColor( new RgbColor( 0, 96, 96 ) );
      int itemCount = 1;
      int rowY = 100;
      for ( int i = 0; i < scrollMap.names.length; i++ )
      {
        if ( scrollMap.counts[ i ] > 0 )
        {
          g.drawString( scrollMap.names[ i ] + "  ", 16, rowY );
          itemCount++;
          g.drawString( NetHelper.formatDouble( scrollMap.counts[ i ] * ( simInterval / 1000.0F ), 2 ), 512, rowY );
          rowY += 24;
        }
      }
      int boxY = rowY - 12;
      g.setColor( new RgbColor( 236, 255, 236 ) );
      g.fillRect( 13, boxY, right - 30 - 12 - 2, 24 );
      g.setColor( UiPanel.BLACK );
      if ( warnings == null )
      {
        g.drawString( AppConst.noErrorText, 18, boxY + 18 );
      } else
      {
        g.drawString( AppConst.errorText, 18, boxY + 18 );
      }
      g.setColor( new RgbColor( 0, 128, 128 ) );
      g.drawLine( 12, boxY - 1, right - 30, boxY - 1 );
      g.drawLine( 12, boxY + 24, right - 30, boxY + 24 );
      g.drawLine( 12, boxY + 25, right - 30, boxY + 25 );
      g.setFont( bodyFont );
      int listY = boxY + 48;
      int listed = 0;
      g.setColor( new RgbColor( 0, 96, 96 ) );
      // Warnings are listed from the last index downward in steps of 2, then the rest upward: for
      // 5 warnings the order is 4, 2, 0, 1, 3, and for 4 it is 3, 1, 0, 2.
      if ( warnings != null )
      {
        int count = warnings.length;
        int start = 0;
        if ( count % 2 != 0 )
        {
          start = 1;
        }
        for ( int i = count - 1; i >= 0; i -= 2 )
        {
          if ( warnings[ i ] != null )
          {
            g.drawString( "" + warnings[ i ], 16, listed * 24 + listY );
            listed++;
          }
        }
        for ( ; start < count; start += 2 )
        {
          if ( warnings[ start ] != null )
          {
            g.drawString( "" + warnings[ start ], 16, listed * 24 + listY );
            listed++;
          }
        }
      }
      endY = listed * 24 + listY;
      // The side panel's warning state is not shown during playback.
      if ( !start_play )
      {
        sidePanel.showWarningState( );
      }
    } else
    {
      g.setColor( new RgbColor( 181, 77, 74 ) );
      int shown = 0;
      if ( debugInfo )
      {
        g.drawString( "" + deviceCode, 12, 112 );
        System.out.println( deviceCode );
        for ( int i = 0; i < phoneInfo.length; i++ )
        {
          if ( phoneInfo[ i ] != null )
          {
            g.drawString( phoneInfo[ i ], 12, i * 24 + 136 );
          }
        }
        endY = 64;
      } else
      {
        for ( int i = 0; errors != null && i < errors.length; i++ )
        {
          if ( errors[ i ] != null )
          {
            // Errors are numbered from 1 over non-null entries only, 36 units apart.
            g.drawString( shown + 1 + ". " + errors[ i ], 12, shown * 36 + 64 );
            shown++;
          }
        }
        endY = 64;
      }
    }
    warnHeight = endY - warnTop + 24;
    if ( warnHeight < viewHeight )
    {
      warnHeight = viewHeight;
    }
  }
  
  /**
   * Per-frame driver. A press older than 4444 ms is forgotten unless playback runs, and apart from
   * that nothing happens in the first 8 frames. A blocking dialog starts a 666 ms window in which
   * queued input is dropped, so the click that closes a dialog does not reach the scene. Scene
   * input and simulation run only with no blocking dialog and an experiment window present.
   */
  @Override
  public void simpleUpdate( float tpf )
  {
    long now = System.currentTimeMillis( );
    frameCount += 1L;
    if ( now - pressTime > 4444L && !start_play )
    {
      clearMouse( );
    }
    if ( frameCount >= 9L )
    {
      ready = true;
      boolean stop = stop_opClick( );
      if ( stop )
      {
        blockTime = now;
      }
      // ignore input for a short while after a dialog was open
      if ( now - blockTime < 666L )
      {
        pressPending = false;
        releasePending = false;
        dragging = false;
      }
      if ( !stop && expWindow != null )
      {
        // Zoom is applied before the drag step, so panning clamps against the current zoom.
        Press_Click( );
        Release_Click( );
        auto_Process( tpf );
        Touch_Process( scaleFactor );
        Analog_Process( );
        Loop_Simu_Process( );
        gotoMenu( );
      }
      if ( dialogManager != null )
      {
        dialogManager.dispatchScroll( frameCount, tpf );
      }
      // Login mode 10 polls the login dialog's loading, otherwise the start menu's; a dialog that
      // is enabled, more than 111 ms past its start time, not busy and ready is reset.
      if ( loginMode == 10 )
      {
        if ( loginDialog != null )
        {
          boolean busy = loginDialog.startLoad( );
          long shown = now - loginDialog.startTime;
          if ( loginDialog.enabled && shown > 111L && !busy && loginDialog.ready )
          {
            loginDialog.reset( );
          }
        }
      } else if ( startMenu != null )
      {
        boolean busy = startMenu.startLoad( );
        long shown = now - startMenu.startTime;
        if ( startMenu.enabled && shown > 111L && !busy && startMenu.ready )
        {
          startMenu.reset( );
        }
      }
      if ( loginDialog != null )
      {
        // A countdown in frames; once it reaches 0 the requested table is shown on every frame
        // while the timer stays at or below 0.
        loginDialog.timer -= 1L;
        if ( loginDialog.timer <= 0L )
        {
          loginDialog.showRequestedTable( );
        }
      }
      // Tears down the room canvas and the experiment; with expWindow null, the scene-input block
      // above stops running.
      if ( reloadFlag > 0 )
      {
        if ( roomCanvas != null )
        {
          roomCanvas.clear( );
          roomCanvas.dispose( );
          roomCanvas = null;
        }
        reloadFlag = 0;
        expWindow = null;
        new_init_Data( );
        returnDialog.reset( );
      }
      if ( scoreTable != null )
      {
        scoreTable.update( );
      }
    }
  }
  
  /**
   * Consumes a request from setToMenu by bringing up the return dialog.
   */
  public void gotoMenu( )
  {
    if ( menuRequested )
    {
      menuRequested = false;
      returnDialog.setState( 0 );
      returnDialog.setState( 1 );
    }
  }
  
  /**
   * Nothing is drawn here; all drawing goes through the GUI nodes and canvases.
   */
  @Override
  public void simpleRender( RenderManager manager )
  {
  }
}
