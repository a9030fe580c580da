package app.experiment;

/** Asset paths, texts and names shared by the whole program (one holder under several names). */
class ChemLabResources {
    static String spaceTga = "pic/space.png";
    static String hookPng = "pic/hook.png";
    static String commaskAPng = "pic/commaskA.png";
    static String boardTga = "pic/console.png";
    static String xBarPic = "pic/xbar.png";
    static String rBarPic = "pic/rbar.png";
    static String expButtonPic = "pic/expbutton.png";
    static String boundPic = "pic/bound.png";
    static String textPic = "pic/text.png";
    static String expRoomPic = "pic/exproom.png";
    static String tableBkPic = "pic/tablebk.png";
    static String mmBkPic = "pic/mmbk.png";
    static String nnBkPic = "pic/nnbk.png";
    static String restartPic = "pic/restart.png";
    static String recordPic = "pic/record.png";
    static String uploadPic = "pic/upload.png";
    static String returnPic = "pic/return.png";
    static String setInfoPic = "pic/setinfo.png";
    static String warnInfoPic = "pic/warninfo.png";
    static String registerPic = "pic/register.png";
    static String varMenuPic = "pic/varmenu.png";
    static String conditionMenuTitle = "pic/condition.png";
    static String hpPicPath = "pic/hp.png";
    static String defaultLabel = spaceTga;
    static String listTitle = "pic/list.png";
    static String mmDir = "mm/";
    static String pngExt = ".png";
    static String[] buttonAnimPaths = {"pic/anim"};
    static String subPrefix = "sub", butPrefix = "but", txtPrefix = "txt";
    static String upArrow = "", downArrow = "";
    static String utf8Charset = "UTF-8", labelCharset = utf8Charset;
    static String whitespaceRegex = "\\s+";
    static String booleanType = "boolean", byteType = "byte", shortType = "short", intType = "int", longType = "long";
    static String contentTypeHeader = "Content-Type", userAgentHeader = "User-Agent", acceptHeader = "Accept";
    static String lengthHeader = "Content-Length", dateHeader = "Date";
    static String sqlServletPath = "sqlservlet", startGameJar = "StartGame.jar";
    static String hostLabel = "host: ", nameLabel = " name: ";
    static String serverBase = "http://localhost:5151/";
    static String siteHostPath = serverBase;
    static String cdName = "cd";
    static String infosTxt = "infos.txt";
    static String chinese3500Txt = "chinese3500.txt";
    static String xExpDir = "xExp/", charExpData = ".dat";
    static String vipTagValue = "guest0001", numericCode = "1234567";
    static String tokenSeparatorT = "#T", tokenSeparatorS = "#S", vipPrefix = "guest";
    static String bernoulliExpName = "伯努利实验", reynoldsExp = "雷诺实验";
    static String[] mainMenuItems = {"实验简介", "实验原理", "实验数据", "实验曲线", "评价", "实验条件", "实验信息", "演示", "退出", "设置", "实验报告"};
    static String[] adminMenuItems = {"----", "----", "", "成绩", "管理", "伯努利实验", "雷诺实验", "流体阻力", "离心泵", "过滤实验",
            "传热实验", "精馏实验", "吸收实验", "干燥实验", "萃取实验", "蒸发实验", "使用须知"};
    // UTF-8 bytes of "展示专用版本 Ver 1.0"
    static int[] encodedSequence = {229, 177, 149, 231, 164, 186, 228, 184, 147, 231, 148, 168, 231, 137, 136, 230, 156, 172, 32, 86, 101, 114, 32, 49, 46, 48};
    static int[] labelCodes = encodedSequence, encodedStartupKey = encodedSequence;
    // UTF-8 bytes of "化工网络仿真实验系统", negated
    static int[] encodedSequence2 = {27, 116, 106, 27, 73, 91, 25, 67, 111, 25, 69, 100, 28, 69, 65, 25, 100, 97, 27, 82, 98, 23, 86, 116, 25, 77, 69, 25, 69, 97};
    static String demoLabel = "演示", evaluateLabel = "上传成绩", returnLabel = "返回", stopLabel = "停止", uploadLabel = "评价";
    static String loginLabel = "登录", trialLabel = "试用账号登录", onlineVerify = "联网验证", userAgreementTitle = "使用须知";
    static String initFailed = "初始化失败", networkDown = "网络不通", loginFailed = "登录失败";
    static String accountError = "账号应为9至18位", passwordError = "密码应为7至12位";
    static String accountEmpty = "账号不存在", accountWrong = "账号错误", passwordEmpty = "密码未设置", passwordWrong = "密码错误";
    static String deviceVerifyFailed = "设备验证失败", nonFirstDevice = "不是首次登录的设备";
    static String pcOnlyLogin = "只能在电脑上登录", mobileOnlyLogin = "只能在手机上登录", deviceCodeMissing = "缺少设备码";
    static String reloginPrompt = "请重新登录";
    static String preprocessing = "正在读取成绩", pleaseWait = "请稍候", processDone = "读取后显示成绩表";
}

class _ChemLabResources extends ChemLabResources {}
class AppStrings extends ChemLabResources {}
class AssetPaths extends ChemLabResources {}
class StringConstants extends ChemLabResources {}
class Constants extends ChemLabResources {}
class UiStrings extends ChemLabResources {}
