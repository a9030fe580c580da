package app.experiment;

/** Names, asset paths and texts of Applet. */
class AppConst {
    static String appTitle = "化工网络仿真实验系统";
    static String pathSeparator = "/";
    static String serverBase = ChemLabResources.serverBase;
    static String fontPath = "font/chinese.fnt";
    static String textNodeName = "textNode", roomNodeName = "roomNode", mainNodeName = "mainNode";
    static String dialogNodeName = "dialogNode", extraNodeName = "extraNode";
    static String menuName = "menu", infoName = "info", panelName = "panel", settingsName = "settings", optionName = "option";
    static String roomName = "room", mazeName = "maze", boardName = "board";
    static String startMenuTitle = "pic/startmenu.png", helpTitle = "pic/help.png";
    static String aboutMobile = "pic/aboutmobile.png", aboutDesktop = "pic/aboutdesktop.png";
    static String roomTitle = "pic/room.png", mazeTitle = roomTitle, boardTitle = "pic/board.png";
    static String[] inputNames = {"leftClick", "rightClick"};
    static float maxScale = 3f;
    static String defaultUserId = "--", studentMarker = "student";
    static String teacherMarkerA = ChemLabResources.tokenSeparatorT, teacherMarkerB = ChemLabResources.tokenSeparatorS;
    static String[] tableColumns = {"姓名", "班级", "流体阻力", "过滤实验", "传热实验", "精馏实验", "吸收实验", "干燥实验",
            "萃取实验", "蒸发实验", "伯努利实验", "雷诺实验", "离心泵"};
    static String[] buttonLabels = {"", "", ""};
    static String[] buttonTips = {null, null, null};
    static String[] zoneLabels = {"实验简介", "实验原理", "实验数据", "数据记录", "实验曲线", "评价", "实验条件", "退出",
            "", "实验信息", "", "", "演示", "停止"};
    static String selectLabel = "选择", defaultLineLabel = "";
    static String recordingLabel = "录制中", playingHint = "演示中…", playEndHint = "演示结束";
    static String warnTitle = "报警信息", itemHeader = "操作中出现的报警信息", timeHeader = "报警时间（秒）";
    static String overPrefix = "超上限 ", underPrefix = "超下限 ";
    static String dataTitle = "实验数据", conditionPrefix = "实验条件：", curveTitle = "实验曲线", curveNote = "";
    static String scorePrefix = "评分：", deductHeader = "报警时间（秒）";
    static String noErrorText = "操作中没有错误", errorText = "操作中有错误，每项扣5分";
}
