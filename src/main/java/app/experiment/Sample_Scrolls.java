package app.experiment;

// 文字页：mainPage 与 helpPage 放在 board 的位置，开始时隐藏，由 Applet 用 setState 显示
class Sample_Scrolls
{
  UiPanel mainPage = null;
  UiPanel helpPage = null;
  int options = 0;
  int mode = 1;
  
  public void init( Applet applet )
  {
    int height = applet.appSettings.getHeight( );
    UiPanel[] pages = new UiPanel[ 2 ];
    for ( int i = 0; i < pages.length; i++ )
    {
      pages[ i ] = new UiPanel( applet.getAssetManager( ), AppConst.boardName, applet, AppConst.boardTitle,
        applet.getTextNode( ), applet.roomScaleX, applet.roomScaleY );
      pages[ i ].panelNode.setLocalTranslation( ExperimentScreen.sidePanelWidth + applet.roomScaleX * applet.viewLeft,
        height - ( pages[ i ].baseHeight + applet.roomScaleY * applet.viewTop ), 0.0F );
      pages[ i ].toggleSelection( 0 );
    }
    mainPage = pages[ 0 ];
    helpPage = pages[ 1 ];
  }
  
  public void hideAll( )
  {
  }
  
  public void showHelp( )
  {
  }
  
  public void showMain( )
  {
  }
}
