package app.experiment;

// 报警计时：counts[i] = 报警灯 i 亮着的节拍数（每拍 simInterval 毫秒），扣分与报警信息页由此计算
class Scroll_Map
{
  String[] names = null;
  int[] counts = new int[ 36 ];
  Applet applet = null;
  
  public void init( Applet applet, String[] names )
  {
    this.applet = applet;
    this.names = names;
  }
  
  // 每拍统计亮着的报警灯；有灯第一次亮起时返回 true
  public boolean check( )
  {
    boolean lit = false;
    for ( int i = 0; i < names.length; i++ )
    {
      if ( applet.lines[ i ] != null && applet.lines[ i ].on )
      {
        counts[ i ]++;
        if ( counts[ i ] == 1 )
        {
          lit = true;
        }
      }
    }
    return lit;
  }
  
  public void reset( )
  {
    for ( int i = 0; i < counts.length; i++ )
    {
      counts[ i ] = 0;
    }
  }
}
