/*
 * Drives the login screen: the constructor merges stored device codes with the host's phone code
 * slots, fills the account and password fields, builds the panel and registers three dialogs.
 * While not connected, pickItemAt retries the server connection through tryConnect at most every
 * 333 ms. After three attempts it switches to fallbackToLocal. pressItemAt checks the typed
 * credentials, sends a login request and branches on the reply's login ID and on whether the trial
 * account was used. Every path that enters the game sets host.validPeriod and loginMode, then
 * calls startGame and shows a notice dialog.
 */
package app.experiment;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * Text items 0 and 1 hold the account and password (read from imagePath), item 3 is the status
 * label, and pictureItems 0 to 3 are the buttons handled in pressItemAt.
 */
class LoginScene extends ButtonPanel
{
/**
 * Compared with expectedChannel in pressItemAt; both start as "103", so the mobile update notice
 * appears only if one of them is changed.
 */
static String channelCode="103";
String []menuLabels;
String pageName;
int [][]buttonBounds;
int hlevel;
SettingsScreen agreementDialog;
String expectedChannel;
/**
 * tryConnect clears firstRun after the agreement dialog is first shown, while firstRunFlag keeps
 * the constructor's value so later connection failures can still tell a first launch apart.
 */
boolean firstRun;
boolean firstRunFlag;
int lineHeight;
int [][] labelBounds;
StringBuilder textBuffer=new StringBuilder();
UserInfo request;
boolean localMode;
ThreeButtonScreen dialog2;
ListMenuScreen optionalDialog;
String trialAccount=ChemLabResources.vipTagValue;
String trialPassword=ChemLabResources.numericCode;
String []fieldValues;
DataRecord session;
/**
 * loginAttempts counts tryConnect calls, and from 3 onward the polling switches to trial
 * credentials; failedLogins counts server rejections of non-trial accounts.
 */
int loginAttempts=0;
int failedLogins=0;
SettingsStorage deviceCodeStore;
public LoginScene(Node root,AssetManager assetManager,String name,Applet parent,String pageTexture)
{
super(assetManager,name,parent);
menuLabels=new String[4];
menuLabels[0]=ChemLabResources.spaceTga;
menuLabels[1]=ChemLabResources.spaceTga;
menuLabels[2]=ChemLabResources.spaceTga;
menuLabels[3]=ChemLabResources.spaceTga;
pageName=ChemLabResources.spaceTga;
buttonBounds=new int[4][];
buttonBounds[0]=new int[]{1,696,496,138,50};
buttonBounds[1]=new int[]{0,712,498,92,48};
buttonBounds[2]=new int[]{0,712,440,92,48};
buttonBounds[3]=new int[]{1,542,498,150,48};
hlevel=1;
agreementDialog=null;
expectedChannel="103";
firstRun=false;
firstRunFlag=firstRun;
lineHeight=16;
labelBounds=new int[7][];
labelBounds[0]=new int[]{1,620,350-0-2,210,32,29};
labelBounds[1]=new int[]{1,620,400-0-2,210,32,29};
labelBounds[2]=new int[]{0,574,584-2,258,32,26};
labelBounds[3]=new int[]{0,694,484-2,132,32,26};
labelBounds[4]=new int[]{0,712,484-2,92,32,26};
labelBounds[5]=new int[]{0,712,430-2,92,32,26};
labelBounds[6]=new int[]{0,542,484-2,150,33,21};
request=null;
localMode=true;
dialog2=null;
optionalDialog=null;
// Initial texts of the seven text items; slots 0 and 1 are replaced by the saved session's
// credentials when one exists.
fieldValues=new String[]{trialAccount,trialPassword,"",ChemLabResources.onlineVerify,"",""
,ChemLabResources.userAgreementTitle};
session=null;
loginAttempts=0;
failedLogins=0;
pageName=pageTexture;
loadLines(ChemLabResources.infosTxt);
byte []arr=new byte[26>>1<<1];
for(int i1=0;i1<arr.length;i1++)
{arr[i1]=(byte)(ChemLabResources.encodedStartupKey[i1]-(int)256);}
try
{new String(arr,ChemLabResources.utf8Charset);}
catch(IOException e1)
{
}
deviceCodeStore=new SettingsStorage();
deviceCodeStore.load();
String []loaded=deviceCodeStore.codes;
Stack readyForServer=new Stack();
// No stored codes at all, or an empty array, marks this as the first run, which later shows the
// agreement dialog.
if(loaded==null||loaded.length<1)
firstRun=true;
firstRunFlag=firstRun;
// stored codes first, then the slot codes that are not stored yet
if(loaded==null)
{
// Slot 0 of phoneInfo holds the device type sent as NmachType, so codes are taken from index 1 on;
// null or empty entries are skipped.
for(int i1=1;i1<host.phoneInfo.length;i1++)
{

String tag=host.phoneInfo[i1];
if(tag==null||tag.length()<1)
continue;
readyForServer.add(tag);
}
}
else
{
for(int i1=0;i1<loaded.length;i1++)
{
String tag=loaded[i1];
if(tag==null||tag.length()<1)
continue;
readyForServer.add(tag);
}
}
// Appends phone codes that are not already stored, so stored order is kept and no stored code is
// repeated; for example stored {A,B} and phoneInfo {type,B,C} give {A,B,C}.
if(loaded!=null)
{
for(int i1=1;i1<host.phoneInfo.length;i1++)
{

String tag1=host.phoneInfo[i1];
if(tag1==null||tag1.length()<1)
continue;
boolean existing=false;
for(int i2=0;i2<loaded.length;i2++)
{

String tag0=loaded[i2];

if(tag1.equals(tag0))
{
existing=true;
break;
}
}
if(!existing)
{
readyForServer.add(tag1);
}
}
}
// The merged list replaces the store's codes in memory; it is written out by save() in pressItemAt
// once the agreement is accepted.
int sizeNow=readyForServer.size();
deviceCodeStore.codes=new String[sizeNow];
for(int i1=0;i1<sizeNow;i1++)
{
deviceCodeStore.codes[i1]=(String)readyForServer.get(i1);
}
loaded=deviceCodeStore.codes;
// Copies the merged codes back into phoneInfo from slot 1, cut to the slots available: with 3
// codes and phoneInfo length 3, only the first 2 are copied.
int min1=Math.min(loaded.length,host.phoneInfo.length-1);
for(int i1=0;i1<min1;i1++)
{
host.phoneInfo[i1+1]=loaded[i1];
}
// The session record is shared with loginDialog, so loading it here and editing it later also
// changes what the login dialog holds.
session=host.loginDialog.userRecord;
GameStorage.loadGlobal(session);
if(session.name!=null&&session.name.length()>1)
{
fieldValues[0]=session.name;
fieldValues[1]=session.password;
}
// The color calls below index text items 0 to 6, so build must create at least seven of them from
// labelBounds and fieldValues.
build(root,-1,pageName,menuLabels,this,buttonBounds,fieldValues,labelBounds);
textItems[0].label.setColor(new ColorRGBA(1.0f,0.25f,0.25f,1.0f));
textItems[1].label.setColor(new ColorRGBA(1.0f,0.25f,0.25f,1.0f));
textItems[2].label.setColor(new ColorRGBA(1.0f,1.0f,1.0f,0.62f));
textItems[3].label.setColor(new ColorRGBA(1.0f,1.0f,0.62f,1.0f));

textItems[6].label.setColor(new ColorRGBA(0.64f,0.32f,0.16f,1.0f));


// Each dialog gets a random name and is registered with the parent's dialog manager so it can be
// shown later over this panel.
dialog2=new ThreeButtonScreen(assetManager,""+Math.random(),parent);
dialog2.setItemVisible(0);
parent.dialogManager.add(dialog2);
optionalDialog=new ListMenuScreen(assetManager,""+Math.random(),parent);
optionalDialog.setItemVisible(0);
parent.dialogManager.add(optionalDialog);
agreementDialog=new SettingsScreen(assetManager,firstRun,host);
agreementDialog.setItemVisible(0);
parent.dialogManager.add(agreementDialog);
}


@Override
public void buildChildren()
{

}
/**
 * Fills five lines of optionalDialog and centers it horizontally; the vertical position uses this
 * panel's baseHeight, not the dialog's, plus 64.
 */
public void showUpdateNotice()
{
String tx="\u79fb\u52a8\u7248\u5df2\u7ecf\u66f4\u65b0";
int h1=host.appSettings.getHeight();
int w1=host.appSettings.getWidth();
optionalDialog.panelNode.setLocalTranslation((w1-optionalDialog.baseWidth)/2,(h1-baseHeight)/2+64,0);
optionalDialog.setButtonText(tx,0);
tx="\u8fd9\u662f\u4e0b\u8f7d\u7684\u7f51\u5740";
optionalDialog.setButtonText(tx,1);
tx="www.labsite.example/";
optionalDialog.setButtonText(tx,2);
tx="downloads/";
optionalDialog.setButtonText(tx,3);
tx="\u8bf7\u53bb\u4e0b\u8f7d\u6700\u65b0\u7248";
optionalDialog.setButtonText(tx,4);
optionalDialog.setItemVisible(0);
optionalDialog.setItemVisible(1);
optionalDialog.collapsed=true;

}
/**
 * Returns true only when agreementDialog.mode is 1, tinting the status label yellow in that case
 * and dim blue otherwise, so the label shows whether login can proceed.
 */
public boolean updateButtonColor()
{
boolean opened=true;
if(agreementDialog.mode==1)
{
textItems[3].label.setColor(new ColorRGBA(1.0f,1.0f,0.62f,1.0f));
}
else
{
textItems[3].label.setColor(new ColorRGBA(0.9f,0.9f,1.0f,0.38f));
opened=false;
}
return opened;
}
/**
 * On the first run the agreement dialog opens with mode 0, and clearing firstRun makes that happen
 * once; later calls force mode 1. A non-null reply sets connected, which stops the polling in
 * pickItemAt.
 */
public void tryConnect()
{
byte []sdata=sendConnectRequest();
loginAttempts++;
if(firstRun)
{
agreementDialog.setItemVisible(0);
agreementDialog.setItemVisible(1);
agreementDialog.collapsed=true;
agreementDialog.mode=0;
updateButtonColor();
firstRun=false;
}
else
{
agreementDialog.mode=1;
agreementDialog.updateButtons();
agreementDialog.applyLayouts();
updateButtonColor();
}
if(sdata==null)
{
System.out.println(firstRunFlag);
// On a first launch a failed connection shows no network message, since the agreement dialog is
// already open.
if(firstRunFlag)
{
dialog2.setItemVisible(0);
}
else
{
dialog2.setButtonText(ChemLabResources.initFailed,0);
dialog2.setButtonText(ChemLabResources.networkDown,1);
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
System.out.println("hghg");
String account=textItems[0].imagePath;
String password=textItems[1].imagePath;
request=new UserInfo();
request.setAccountID(0);
request.setAccount(account);
request.setPassword(password);
}
}
else
{
dialog2.setItemVisible(0);
textItems[3].imagePath=ChemLabResources.loginLabel;
textItems[3].label.setText(textItems[3].imagePath);
connected=true;
}
}
/**
 * Set only by a successful tryConnect; it decides which buttons start a login and whether the
 * offline branch runs.
 */
boolean connected=false;
/**
 * Locks and dims the account and password fields, puts the trial credentials into both the fields
 * and the session, and relabels item 3, so a later startGame saves the trial account.
 */
public void fallbackToLocal()
{
textItems[3].imagePath=ChemLabResources.trialLabel;
textItems[0].label.setColor(new ColorRGBA(1.0f,0.3f,0.3f,0.38f));
textItems[3].label.setText(textItems[3].imagePath);
textItems[1].label.setColor(new ColorRGBA(1.0f,0.3f,0.3f,0.38f));
textItems[0].enabled=false;
textItems[1].enabled=false;
fieldValues[0]=trialAccount;
textItems[0].imagePath=fieldValues[0];
textItems[0].label.setText(fieldValues[0]);
fieldValues[1]=trialPassword;
textItems[1].imagePath=fieldValues[1];
textItems[1].label.setText(fieldValues[1]);
session.name=trialAccount;
session.password=trialPassword;
updateButtonColor();
}
long lastTickTime=0;
/**
 * While enabled, picks double as a timer: each pick at least 333 ms after the last one retries the
 * connection until connected, unless dialog2 is showing. From the third attempt on,
 * fallbackToLocal runs on each such tick instead. The super result is discarded and null is
 * returned.
 */
@Override
public MenuItemView pickItemAt(int x1,int y1)
{
if(enabled)
{
super.pickItemAt(x1,y1);
long now=System.currentTimeMillis();
if(now-lastTickTime>=333l)
{
lastTickTime=now;
if(!connected&&!dialog2.enabled)
{
if(loginAttempts<3)
tryConnect();
else
fallbackToLocal();
}
}
}

return null;
}

/**
 * Builds a request with account ID 0, login ID 0 in localMode (the default) or 1 otherwise, the
 * device type from phoneInfo[0] and the codes from slots 1 onward.
 */
public byte[] sendConnectRequest()
{
request=new UserInfo();
int accountID=0;
request.setAccountID(accountID);
String account=textItems[0].imagePath;
String password=textItems[1].imagePath;
if(!localMode)
{
request.setLoginID(1);
}
else
request.setLoginID(0);
request.setAccount(account);
request.setPassword(password);
{
String phoneCode=host.phoneInfo[0];
request.setNmachType(phoneCode);
// Two passes size the array exactly: the first counts non-null slots, the second fills them;
// unlike the constructor, empty strings are kept here.
int numberOfCodes=0;{for(int i=1;i<host.phoneInfo.length;i++){if(host.phoneInfo[i]!=null)numberOfCodes++;}}
String []codes=new String[numberOfCodes];
numberOfCodes=0;
for(int i1=1;i1<host.phoneInfo.length;i1++)
{
String code=host.phoneInfo[i1];
if(code!=null)
codes[numberOfCodes++]=host.phoneInfo[i1];
}
request.setNmachCode(codes);
}
// The request is written once into a fresh buffer, the buffer is allocated, and the request is
// written again; os2.data after the second write is what gets posted.
PixelBuffer os2=new PixelBuffer();
request.writeTo(os2);
os2.allocate();
request.writeTo(os2);
byte []sdata=ServerClient.postLoginRequest(os2.data,localMode);
if(sdata==null)
{

return null;
}
else
{
return sdata;
}
}
/**
 * Same request layout as sendConnectRequest but with the given account ID and the login endpoint;
 * a non-null reply is also decoded into the request field.
 */
public byte[] sendLoginRequest(int accountID)
{
request=new UserInfo();
request.setAccountID(accountID);
if(!localMode)
{
request.setLoginID(1);
}
else
request.setLoginID(0);
String account=textItems[0].imagePath;
String password=textItems[1].imagePath;
request.setAccount(account);
request.setPassword(password);
{
String phoneCode=host.phoneInfo[0];
request.setNmachType(phoneCode);
int numberOfCodes=0;{for(int i=1;i<host.phoneInfo.length;i++){if(host.phoneInfo[i]!=null)numberOfCodes++;}}
String []codes=new String[numberOfCodes];
numberOfCodes=0;
for(int i1=1;i1<host.phoneInfo.length;i1++)
{
String code=host.phoneInfo[i1];
if(code!=null)
codes[numberOfCodes++]=host.phoneInfo[i1];
}
request.setNmachCode(codes);
}
PixelBuffer os2=new PixelBuffer();
request.writeTo(os2);
os2.allocate();
request.writeTo(os2);
byte []sdata=ServerClient.sendLoginRequest(os2.data,localMode);
if(sdata==null)
{
sdata=null;
}
else
{
PixelBuffer os3=new PixelBuffer();
os3.data=sdata;
request=new UserInfo();
request.readFrom(os3);
os3.release();
}
return sdata;
}
@Override
public MenuItemView pressItemAt(int x,int y)
{
// While dialog2 is showing, any press only clears the selection and hides items, so a notice must
// be dismissed before logging in.
MenuItemView item=super.pressItemAt(x,y);
if(dialog2!=null&&dialog2.enabled)
{
clearSelection();
hideAll();

return item;
}
if(item!=null)
{
clearSelection();
hideAll();
boolean clicked=false;
if(item.equals(pictureItems[3]))
{
agreementDialog.setItemVisible(0);
agreementDialog.setItemVisible(1);
agreementDialog.collapsed=true;
}
// Login proceeds only after the agreement is accepted (mode 1), which also persists the merged
// device codes.
if(agreementDialog.mode==1)
{
deviceCodeStore.save();
// When connected, buttons 0 to 2 all start a login; when offline, only button 0 does, and only
// after three connection attempts.
if(connected&&(item.equals(pictureItems[0])||item.equals(pictureItems[1])||item.equals(pictureItems[2])))
{
clicked=true;
}
if(!connected&&item.equals(pictureItems[0])&&loginAttempts>=3)
{
clicked=true;
}
if(clicked)
{
String account=textItems[0].imagePath;
String password=textItems[1].imagePath;
// Account length must be 9 to 18 characters; for example an 8-character account is rejected here.
if(account.length()<=8||account.length()>18)
{
dialog2.setButtonText(ChemLabResources.loginFailed,0);
dialog2.setButtonText(ChemLabResources.accountError,1);
dialog2.setButtonText("",2);
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
dialog2.collapsed=true;

return item;
}
// Password length must be 7 to 12 characters.
if(password.length()<=6||password.length()>12)
{
dialog2.setButtonText(ChemLabResources.loginFailed,0);
dialog2.setButtonText(ChemLabResources.passwordError,1);
dialog2.setButtonText("",2);
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
dialog2.collapsed=true;

return item;
}

if(connected)
{
if(host.mobile&&!channelCode.equals(expectedChannel))
{
showUpdateNotice();

return item;
}

byte []sdata=sendLoginRequest(0);
if(sdata!=null)
{
// The reply is decoded again into a local that shadows the request field; its school and name go
// into cells 0 and 1 of both the login and about dialogs.
UserInfo request=new UserInfo();
PixelBuffer os3=new PixelBuffer();
os3.data=sdata;
request.readFrom(os3);
os3.release();
LoginDialog loginDialog=host.loginDialog;
AboutDialog aboutDialog=host.aboutDialog;

loginDialog.cellTexts[0]=request.getSchool();

loginDialog.textItems[0].imagePath=loginDialog.cellTexts[0];
loginDialog.textItems[0].label.setText(loginDialog.cellTexts[0]);
loginDialog.cellTexts[1]=request.getName();

loginDialog.textItems[1].imagePath=loginDialog.cellTexts[1];
loginDialog.textItems[1].label.setText(loginDialog.cellTexts[1]);

aboutDialog.cellTexts[0]=request.getSchool();

aboutDialog.textItems[0].imagePath=aboutDialog.cellTexts[0];
aboutDialog.textItems[0].label.setText(aboutDialog.cellTexts[0]);
aboutDialog.cellTexts[1]=request.getName();

aboutDialog.textItems[1].imagePath=aboutDialog.cellTexts[1];
aboutDialog.textItems[1].label.setText(aboutDialog.cellTexts[1]);

int loginID=request.getLoginID();
int failLoginMes1 = request.getFailLoginMes();
if(host.loginDialog!=null)
{
host.loginDialog.studentId=request.getIdNumber();
host.loginDialog.profile=request;
host.loginDialog.refreshButtonTints();
host.loginDialog.userRecord.comment=request.getIdNumber();
session.comment=request.getIdNumber();
}
// The branch is chosen by the reply's login ID: anything other than 1 leads to the trial or
// failure handling below.
if(loginID!=1)
{
long currentTime=System.currentTimeMillis();
if(account.equals(trialAccount)&&password.equals(trialPassword))
{
// 5184000000 ms is 60 days.
host.validPeriod=5184000000l;
// days left of a 30-day trial counted from a fixed start time
long daysLeft=(2592000000l-(currentTime-1599037241539l))/1000l/24l/3600l;
int remainDays[]=request.getRemainDays();
int defaultDays=(int)(daysLeft<0l?0l:daysLeft);
// The computed days replace the reply's when it has none or its third entry is zero or less; for
// example 10 days elapsed since the start time gives (2592000000 - 864000000) / 86400000 = 20, and
// a negative result is clamped to 0.
if(remainDays==null||remainDays[2]<=0)
{
remainDays=new int[host.loginDialog.buttonColors.length];
for(int i1=0;i1<remainDays.length;i1++)
{
remainDays[i1]=defaultDays;
}
request.setRemainDays(remainDays);
}
host.loginDialog.refreshButtonTints();
host.loginMode=10;
startGame();
{
int h1=host.appSettings.getHeight();
int w1=host.appSettings.getWidth();
dialog2.panelNode.setLocalTranslation(w1-dialog2.baseWidth-32,(h1-baseHeight)/2+64,0);
}
dialog2.setButtonText("\u8bd5\u7528\u8d26\u53f7",0);
dialog2.setButtonText("\u5269\u4f59\u5b9e\u9a8c\u65f6\u95f4",1);
dialog2.setButtonText(remainDays[0]+" \u5929",2);
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
dialog2.collapsed=true;
}
else
{
// After three failed logins a non-trial account still enters the game, with every remaining-day
// entry set to 0.
if(failedLogins>=3&&host.loginDialog!=null)
{
int [] remainDays=new int[host.loginDialog.buttonColors.length];
for(int i1=0;i1<remainDays.length;i1++)
{
remainDays[i1]=0;
}
host.loginDialog.profile.setRemainDays(remainDays);
host.loginDialog.refreshButtonTints();
host.loginMode=10;
startGame();
{
int h1=host.appSettings.getHeight();
int w1=host.appSettings.getWidth();
dialog2.panelNode.setLocalTranslation(w1-dialog2.baseWidth-32,(h1-baseHeight)/2+64,0);
}
dialog2.setButtonText("\u8bd5\u7528\u8d26\u53f7\u767b\u5f55",0);
dialog2.setButtonText("\u63d0\u4f9b\u5168\u529f\u80fd\u8bd5\u7528",1);
dialog2.setButtonText("\u6b63\u5f0f\u8d26\u53f7\u529f\u80fd\u66f4\u591a",2);
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
dialog2.collapsed=true;
}
else
{
// Below three failures the reason is shown and counted; the third failure switches the fields to
// the trial account.
showLoginFailure(failLoginMes1);
failedLogins++;
if(failedLogins>=3)
fallbackToLocal();
}
}

}
else
{
if(account.equals(trialAccount)&&password.equals(trialPassword))
{
// 86400000 * 365 * 100 ms is 100 years of 365 days.
host.validPeriod=86400000l*365*100;
int [] remainDays=request.getRemainDays();
// When the reply has no day list, a one-entry array makes remainDays[0] read as 0 in the notice.
if(remainDays==null)
remainDays=new int[1];
host.loginDialog.refreshButtonTints();
host.loginMode=10;
startGame();
{
int h1=host.appSettings.getHeight();
int w1=host.appSettings.getWidth();
optionalDialog.panelNode.setLocalTranslation((w1-optionalDialog.baseWidth)/2,(h1-baseHeight)/2+64,0);
}
optionalDialog.setButtonText("\u8bd5\u7528\u8d26\u53f7\u767b\u5f55",0);
optionalDialog.setButtonText("\u8bd5\u7528\u8d26\u53f7\u7981\u4f20\u6210\u7ee9",1);
optionalDialog.setButtonText("\u6b63\u5f0f\u8d26\u53f7\u529f\u80fd\u66f4\u591a",2);
optionalDialog.setButtonText("\u5269\u4f59\u5b9e\u9a8c\u65f6\u95f4"+remainDays[0]+" \u5929",4);
optionalDialog.setItemVisible(0);
optionalDialog.setItemVisible(1);
optionalDialog.collapsed=true;
}
else
{
host.validPeriod=86400000l*365*100;
session.comment=request.getIdNumber();
int [] remainDays=request.getRemainDays();
// The comparison keeps the larger value, so min1 ends as the largest entry; for {3,7,5} it is 7,
// and an empty list gives 0.
int min1=0;
session.name=account;
session.password=password;
for(int i1=0;i1<remainDays.length;i1++)
{
min1=min1<=remainDays[i1]?remainDays[i1]:min1;
}
host.loginMode=10;
startGame();
{
int h1=host.appSettings.getHeight();
int w1=host.appSettings.getWidth();
optionalDialog.panelNode.setLocalTranslation((w1-optionalDialog.baseWidth)/2,(h1-baseHeight)/2+64,0);
}
String thisMode=host.mobile?"\u624b\u673a":"\u7535\u8111";
optionalDialog.setButtonText("\u5df2\u9009"+thisMode+"\u767b\u5f55",0);
optionalDialog.setButtonText("\u624b\u673a\u7535\u8111\u7981\u6b62\u540c\u65f6\u767b\u5f55",1);
optionalDialog.setButtonText("\u5426\u5219\u5f71\u54cd\u5b9e\u9a8c\u6210\u7ee9\u4e0a\u4f20",2);
optionalDialog.setButtonText("\u5269\u4f59\u5b9e\u9a8c\u65f6\u95f4"+min1+" \u5929",4);
optionalDialog.setItemVisible(0);
optionalDialog.setItemVisible(1);
optionalDialog.collapsed=true;
}
}
}
else
{
// The login request got no reply although the earlier connection succeeded.
dialog2.setButtonText(ChemLabResources.loginFailed,0);
dialog2.setButtonText(ChemLabResources.networkDown,1);
dialog2.setButtonText("",2);
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
dialog2.collapsed=true;
}
}
else
{
// Offline path: grants 60 days, builds a local profile from the typed credentials with all-zero
// days and enters the game without the server.
host.validPeriod=5184000000l;
if(host.loginDialog!=null)
{
request=new UserInfo();
int []remainDays=new int[host.loginDialog.buttonColors.length];
request.setAccount(account);
request.setPassword(password);
for(int i1=0;i1<remainDays.length;i1++)
{
remainDays[i1]=0;
}
request.setRemainDays(remainDays);
host.loginDialog.profile=request;
host.loginDialog.setAllButtonTints(false);
}
host.loginMode=10;
startGame();
{
int h1=host.appSettings.getHeight();
int w1=host.appSettings.getWidth();
dialog2.panelNode.setLocalTranslation(w1-dialog2.baseWidth-32,(h1-baseHeight)/2+64,0);
}
dialog2.setButtonText("\u7f51\u7edc\u4e0d\u901a",0);
dialog2.setButtonText("\u63d0\u4f9b\u8bd5\u7528\u8d26\u53f7\u767b\u5f55",1);
dialog2.setButtonText("\u6b63\u5f0f\u8d26\u53f7\u529f\u80fd\u66f4\u591a",2);
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
dialog2.collapsed=true;
}
}
}

}
return item;
}
public void showLoginFailure(int failLoginMes)
{
dialog2.setButtonText(ChemLabResources.loginFailed,0);
dialog2.setButtonText("\u8bf7\u6309\u4f7f\u7528\u987b\u77e5\u64cd\u4f5c",2);
if(failLoginMes==9)
{
dialog2.setButtonText(ChemLabResources.accountEmpty,1);
}
else if(failLoginMes==10)
{
dialog2.setButtonText(ChemLabResources.accountWrong,1);
}
else if(failLoginMes==19)
{
dialog2.setButtonText(ChemLabResources.passwordEmpty,1);
}
else if(failLoginMes==20)
{
dialog2.setButtonText(ChemLabResources.passwordWrong,1);
}

else if(failLoginMes==30)
{
dialog2.setButtonText(ChemLabResources.deviceVerifyFailed,1);
}
else if(failLoginMes==31)
{
dialog2.setButtonText(ChemLabResources.nonFirstDevice,1);
}
else if(failLoginMes==40)
{
dialog2.setButtonText(ChemLabResources.pcOnlyLogin,1);
}
else if(failLoginMes==50)
{
dialog2.setButtonText(ChemLabResources.mobileOnlyLogin,1);
}
else if(failLoginMes==60)
{
dialog2.setButtonText(ChemLabResources.deviceCodeMissing,1);
}


else
{
dialog2.setButtonText(ChemLabResources.reloginPrompt,1);
}
dialog2.setItemVisible(0);
dialog2.setItemVisible(1);
dialog2.collapsed=true;
}
/**
 * Saves the session as it stands, so credentials set by fallbackToLocal or the full-account branch
 * persist; then it shows the menu, resets lastIndex and has the host create its table.
 */
public void startGame()
{
GameStorage.saveGlobal(session);
showMenu();
lastIndex=-1;
setItemVisible(0);
host.createTable();
}
public void showMenu()
{
host.startMenu.reset();
host.loginDialog.setItemVisible(0);
host.loginDialog.setItemVisible(1);
}


/**
 * Reads the asset twice in 1024-byte chunks (1 << 3 << 7): once to count its size, then to copy
 * into an exactly sized array, and splits the text on a whitespace pattern. It returns null if the
 * asset is missing or any exception occurs; the constructor ignores the result.
 */
public String []loadLines(String assetPath)
{
int max=1<<3<<7;
int size=0;
int point=0;
int cy=0;
byte [] line=null;
String []tmpLines=null;
try
{
AssetKey<String> key2 = new AssetKey(assetPath);
AssetManager assetManager=host.getAssetManager();
AssetInfo asset=assetManager.locateAsset(key2);
if(asset!=null)
{
InputStream is=asset.openStream();
byte []tmp=new byte[max];
// first pass counts the bytes, second pass copies them
do
{
cy=is.read(tmp,0,max);
if(cy==-1)
break;
size+=cy;
}while(true);
is.close();
is=asset.openStream();
line=new byte[size];
do
{
cy=is.read(tmp,0,max);
if(cy==-1)
break;
for(int i1=0;i1<cy;i1++)
{
line[point++]=tmp[i1];
}
}while(true);
is.close();
tmpLines=NetHelper.bytesToString(line).split(ChemLabResources.whitespaceRegex);
}
}
catch (Exception e)
{
e.printStackTrace();
}
return tmpLines;
}
}
