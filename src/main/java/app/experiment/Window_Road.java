package app.experiment;

// 雷诺实验：高位水箱经玻璃管出流，红墨水示踪；Re = ρud/μ，Re<2000 层流，Re>4000 湍流，其间过渡流
class Window_Road extends LoginView
{
  ToggleSwitch supply = null;
  TankPanel tank = null;
  ControlValve dyeValve = null;
  ControlValve valve = null;
  FlowMeterPanel meter = null;
  ThermometerPanel thermometer = null;
  FlowArrow arrow = null;
  int count = 0;
  int regime = 0;
  int offX = 0;
  double d = 0.02;
  double t = 20.0;
  double viscosity = 1.0e-3;
  double density = 998.0;
  double flow = 0.0;
  double velocity = 0.0;
  double reynolds = 0.0;
  double phase = 0.0;
  double supplyFlow = 0.5 / 3600;
  double maxFlow = 0.6 / 3600;
  double[] diameters = { 0.015, 0.02, 0.025 };
  double[] temperatures = { 10.0, 20.0, 30.0 };
  String[] regimes = { "静止", "层流", "过渡流", "湍流" };
  
  @Override
  public String[] getTitles( )
  {
    return new String[] { "雷诺实验：观察水在圆管内的流动型态，测定不同流量下的雷诺数 Re = ρud/μ。",
      "打开供水开关向高位水箱注水，打开墨水阀，逐渐开大流量调节阀，观察墨水线并记录数据。" };
  }
  
  @Override
  public int[] getSelectBounds( )
  {
    return new int[ 0 ];
  }
  
  @Override
  public String[] getLineNames( )
  {
    return new String[] { "水箱液位过低", "水箱溢流", "调节阀全开", "墨水空放" };
  }
  
  @Override
  public int[][] getPenalties( )
  {
    return new int[][] { { 10, 30 }, { 5, 60 }, { 5, 30 }, { 5, 30 } };
  }
  
  @Override
  public String[][] getOptionLabels( )
  {
    return new String[][] { { "管径15mm", "管径20mm", "管径25mm" }, { "水温10℃", "水温20℃", "水温30℃" } };
  }
  
  @Override
  public void init( Applet applet )
  {
    this.applet = applet;
    UiPanel g = applet.room;
    offX = ( int ) ( ExperimentScreen.sidePanelWidth / applet.roomScaleX );
    int[] off = { offX, 0 };
    RgbColor water = new RgbColor( 160, 200, 255 );
    supply = new ToggleSwitch( g, off, new int[] { 220, 330, 30, 16 }, "供水" );
    tank = new TankPanel( applet, g, off, new int[] { 200, 470, 110, 130 }, 0.005, new int[] { 1, -1 }, 2, water,
      "高位" );
    dyeValve = new ControlValve( g, off, new int[] { 330, 436, 5, 0 }, "墨水" );
    valve = new ControlValve( g, off, new int[] { 740, 458, 8, 0 }, "流量" );
    meter = new FlowMeterPanel( applet, g, off, new int[] { 756, 590, 14, 110 }, water, 0.8, "转子" );
    thermometer = new ThermometerPanel( g, off, new int[] { 290, 460, 6, 60 }, 373.0, "水" );
    arrow = new FlowArrow( g, off, new int[] { 776, 560, 6, 14 }, new RgbColor( 0, 96, 192 ) );
    OverlayPanel[] parts = { supply, tank, dyeValve, valve, meter, thermometer, arrow };
    for ( int i = 0; i < parts.length; i++ )
    {
      applet.devices[ i ] = parts[ i ];
    }
    // 演示：打开供水开关，分三步开大流量调节阀（末项不回放）
    applet.recorder.setPlayback( new int[] { offX + 235, offX + 740, offX + 740, offX + 740, 0 },
      new int[] { 322, 442, 442, 442, 0 }, new int[] { 0, 20, 20, 20, 0 }, new int[] { 0, 500, 500, 500, 0 } );
  }
  
  @Override
  public void step( )
  {
    d = diameters[ applet.optionPanel.selectedValues[ 0 ] & 0xff ];
    t = temperatures[ applet.optionPanel.selectedValues[ 1 ] & 0xff ];
    viscosity = 2.414e-5 * Math.pow( 10.0, 247.8 / ( t + 273.15 - 140.0 ) );
    density = 1000.0 - 0.0065 * ( t - 4.0 ) * ( t - 4.0 );
    flow = valve.opening * maxFlow * Math.sqrt( tank.fillRatio );
    velocity = flow / ( Math.PI * d * d / 4.0 );
    reynolds = density * velocity * d / viscosity;
    regime = flow <= 0.0 ? 0 : reynolds < 2000.0 ? 1 : reynolds > 4000.0 ? 3 : 2;
    tank.setFlow( supply.enabled ? supplyFlow : 0.0, 0 );
    tank.setFlow( flow, 1 );
    meter.setFlowRate( flow );
    thermometer.setTemperature( t + 273.15 );
    arrow.setProgress( flow );
    applet.lines[ 0 ].setOn( valve.opening > 0.0 && tank.fillRatio < 0.2 );
    applet.lines[ 1 ].setOn( supply.enabled && tank.fillRatio >= 0.99 );
    applet.lines[ 2 ].setOn( valve.percent >= 100 );
    applet.lines[ 3 ].setOn( dyeValve.opening > 0.0 && flow <= 0.0 );
    boolean alarm = false;
    for ( int i = 0; i < 4; i++ )
    {
      alarm = alarm || applet.lines[ i ].on;
    }
    applet.soundManager.setClipEnabled( 0, alarm );
    applet.soundManager.setClipEnabled( 1, supply.enabled );
    applet.soundManager.setClipEnabled( 2, flow > 0.0 );
    // 玻璃管与墨水线
    UiPanel g = applet.room;
    int left = offX + 310;
    int right = offX + 720;
    int y = 450;
    int r = ( int ) ( d * 400.0 );
    g.setTint( tank.volume > 0.0 ? new RgbColor( 200, 225, 255 ) : UiPanel.WHITE );
    g.fillRect( left, y - r, right - left, 2 * r );
    g.setTint( UiPanel.DARK_BLUE );
    g.drawLine( left, y - r - 1, right, y - r - 1 );
    g.drawLine( left, y + r, right, y + r );
    g.drawLine( right, 442, offX + 730, 442 );
    g.drawLine( offX + 750, 442, offX + 763, 442 );
    g.drawLine( offX + 763, 442, offX + 763, 480 );
    g.drawLine( offX + 235, 330, offX + 235, 340 );
    g.setTint( UiPanel.RED );
    g.fillRect( offX + 322, 392, 16, 22 );
    g.setFont( applet.bodyFont );
    g.addText( "Re=" + ( int ) reynolds + "  " + regimes[ regime ], left + 120, y - r - 12 );
    if ( dyeValve.opening > 0.0 )
    {
      g.drawLine( offX + 330, 436, offX + 330, y );
    }
    if ( dyeValve.opening <= 0.0 || regime == 0 )
    {
      return;
    }
    phase += 0.6;
    int lastY = y;
    for ( int x = left + 8; x <= right; x += 6 )
    {
      int nextY = y;
      if ( regime == 2 )
      {
        nextY = y + ( int ) ( ( r - 1.0 ) * ( x - left ) / ( right - left ) * Math.sin( x * 0.08 - phase ) );
      } else if ( regime == 3 && x > left + 40 )
      {
        nextY = y - r + 1 + ( int ) ( Math.random( ) * ( 2 * r - 2 ) );
      }
      g.drawLine( x - 6, regime == 3 ? nextY : lastY, x, nextY );
      lastY = nextY;
    }
  }
  
  @Override
  public void showData( boolean record )
  {
    if ( record && count < applet.dataValues.length - 1 )
    {
      applet.dataValues[ count ][ 0 ] = flow * 3600000.0;
      applet.dataValues[ count ][ 1 ] = reynolds;
      applet.dataValues[ count ][ 2 ] = velocity;
      applet.dataValues[ count ][ 3 ] = regime;
      count++;
    }
    applet.drawDataTable( 4, new String[] { "No.", "流量L/h", "雷诺数Re", "流速m/s", "流型" }, new int[] { 1, 0, 3, 0 },
      applet.dataValues );
  }
  
  @Override
  public void showCurve( )
  {
    double[] xTicks = { 0, 100, 200, 300, 400, 500, 600 };
    String[] xLabels = { "0", "100", "200", "300", "400", "500", "600" };
    double[] yTicks = { 0, 3000, 6000, 9000, 12000, 15000, 18000 };
    String[] yLabels = { "0", "3000", "6000", "9000", "12000", "15000", "18000" };
    int[] show = { 1, 1, 1, 1, 1, 1, 1 };
    applet.drawCurvePage( 0, xTicks, xLabels, show, 0, yTicks, yLabels, show, "横坐标：流量 L/h", "纵坐标：雷诺数 Re" );
    applet.drawCurve( 0, xTicks, "Re", xLabels, show, 0, yTicks, yLabels, show, applet.dataValues, 1 );
  }
  
  @Override
  public String[] getCurveNotes( )
  {
    return new String[] { "流型：1 层流（Re<2000），2 过渡流，3 湍流（Re>4000）", "管径与水温一定时，Re 与流量成正比" };
  }
  
  @Override
  public String[] getConditions( )
  {
    return new String[] { "管径" + ( int ) ( d * 1000 ) + "mm  水温" + ( int ) t + "℃  密度" + ( int ) density
      + "kg/m3  粘度" + ( int ) ( viscosity * 1.0e6 ) / 1000.0 + "mPa·s", "水-红墨水，高位水箱供水" };
  }
  
  @Override
  public String[] getErrors( )
  {
    String[] errors = new String[ 2 ];
    if ( count < 6 )
    {
      errors[ 0 ] = "实验数据少于6组";
    }
    if ( supply.enabled || valve.opening > 0.0 )
    {
      errors[ 1 ] = "未关闭供水开关和流量调节阀";
    }
    return errors[ 0 ] == null && errors[ 1 ] == null ? null : errors;
  }
  
  @Override
  public String[] getWarnings( )
  {
    boolean laminar = false;
    boolean turbulent = false;
    for ( int i = 0; i < count; i++ )
    {
      laminar = laminar || applet.dataValues[ i ][ 3 ] == 1;
      turbulent = turbulent || applet.dataValues[ i ][ 3 ] == 3;
    }
    String[] warnings = { laminar ? null : "未测得层流数据", turbulent ? null : "未测得湍流数据",
      dyeValve.opening > 0.0 ? "墨水阀未关闭" : null };
    return laminar && turbulent && warnings[ 2 ] == null ? null : warnings;
  }
  
  @Override
  public void reset( )
  {
    count = 0;
    for ( int i = 0; i < 7; i++ )
    {
      applet.devices[ i ].reset( );
    }
  }
  
  @Override
  public void resetData( int n )
  {
    count = n;
  }
  
  @Override
  public int getDataCount( )
  {
    return count;
  }
}
