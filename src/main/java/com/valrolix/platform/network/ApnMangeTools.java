/*
 * Reads and writes the telephony carriers table through the ContentResolver to make sure one fixed
 * APN exists and is the preferred one, or to remove it again. settingAPN drives the main path: it
 * fills an ApnNode with fixed values plus the SIM's MCC and MNC. If the active mobile connection
 * already uses an APN of that name (isDesignAPN via getDefaultAPN), it stops there. Otherwise it
 * finds the row with isApnExisted or inserts it with addNewApn, then writes that id to the
 * preferred-APN row. Column probes choose which optional fields the insert sets, and further
 * methods switch mobile data on by reflection.
 */
package com.valrolix.platform.network;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * APN(Access Point Name)管理类
 * */
public class ApnMangeTools extends Activity{
    /**
     * Table of all APN rows; every insert, scan and delete in this class goes through this URI.
     */
    private static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
    /**
     * Single preferred-APN row; updating its apn_id selects the default APN, and querying it
     * returns the current default.
     */
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Each method overwrites this before logging, so log lines carry the name of the method that
     * last ran.
     */
    String tag = "ApnMangeTools";
    public String message;

    /**
     * 添加APN到数据库
     * @return 新APN的ID,添加失败返回-1
     */
    public int addNewApn(ApnNode apnNode) {
        tag="ApnMangeTools(addNewApn)";
        ContentResolver resolver = getContentResolver(); // 内容提供者
        ContentValues values = new ContentValues(); // 内容值 里面存放要插入的字段值
        // Stays -1 unless the insert returns a row URI and that row can be read back.
        int apn_id = -1;
        values.put("name", apnNode.getName());
        values.put("apn", apnNode.getApn());
        values.put("user", apnNode.getUser());
        values.put("password", apnNode.getPassword());
        values.put("mcc", apnNode.getMcc());
        values.put("mnc", apnNode.getMnc());
        values.put("numeric", apnNode.getNumeric());
        // Optional columns are written only when a probe finds them in the table's column list, so
        // the insert holds to the columns this device's table reports.
        if(isContainDialnumber()){
            values.put("dialnumber", "#777");
        }
        if(isContainppppwd()){
            values.put("ppppwd", "#777");
        }
        if(isVisible()){
            values.put("visible", "1");
        }
        // When both profile_type and ppp_digit exist, the ppp_digit branch below runs later and
        // replaces type default with *.
        if (isProfile_type()){
            values.put("profile_type", "apn");
            values.put("type", "default");
        }
        // The auth type goes to the auth column when ppp_digit exists and to authtype otherwise,
        // never to both.
        if (isppp_digit()){
            values.getAsString("authtype");
            values.put("auth", apnNode.getAuthtype());
            values.put("type", "*");
            values.put("connection_name", "示例专网");
            values.put("ppp_digit", "#777");
        }else{
            values.put("authtype", apnNode.getAuthtype());
        }
        Cursor c = null;
        // Only SQLException is handled here; any other exception goes to the caller, and
        // settingAPN turns it into false.
        try {
            // insert returns the new row's URI, or null when nothing was added; the row is then
            // queried back only to read its _id.
            Uri newRow = resolver.insert(APN_TABLE_URI, values); // 执行添加操作
            if (newRow != null) {
                c = resolver.query(newRow, null, null, null, null);
                int id_Index = c.getColumnIndex("_id");
                c.moveToFirst();
                apn_id = c.getShort(id_Index);
                Log.d(tag, "New ID: " + apn_id + ": create new APN succeeded!");
            }
        } catch (SQLException e) {
            Log.e(tag, e.getMessage());
        }finally{
            // Closed in finally so the cursor is released whether or not reading the id threw.
            if(c != null){
                c.close();
            }
        }
        return apn_id;

    }

    /**
     * Builds an ApnNode with an empty name and apn ctnet; no other field is set here.
     */
    public ApnNode dianxin() {
        ApnNode apnNode = new ApnNode();
        apnNode.setName("");
        apnNode.setApn("ctnet");
        return apnNode;
    }

    /**
     * 设置指定的APN为默认APN
     * @param apnId 数据库中APN记录的ID号
     */
    public void setDefaultAPN(int apnId) {
        tag="ApnMangeTools(setDefaultAPN)";
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        // apn_id is the column through which the preferred-APN row points at an _id in the
        // carriers table.
        values.put("apn_id", apnId);
        try {
            // A SQLException from the update is logged and swallowed, so the caller can't tell
            // whether the default changed.
            resolver.update(PREFERRED_APN_URI, values, null, null);
            // The rows of this query are never read; the cursor is only closed.
            Cursor c = resolver.query(PREFERRED_APN_URI, new String[] { "name", "apn" }, "_id=" + apnId, null, null);
            if(c != null) {
                c.close();
            }
        } catch (SQLException e) {
            Log.e(tag, "-----"+e.getMessage());
        }
    }

    /**
     * 判断APN是否存在
     * @return id 存在时apn的ID,不存在返回-1不存在
     */
    public int isApnExisted(ApnNode apnNode) {
        tag="ApnMangeTools(isApnExisted)";
        int id = -1;
        Cursor mCursor = getContentResolver().query(APN_TABLE_URI, null, null, null, null);
        // Scans all rows, and a row matches on equal name and apn. Example: rows 3 (other) then 7
        // (match with mcc and mnc set) give id 3, then -1, then 7 and a break, so 7 is returned;
        // with no match the last reset leaves -1.
        while (mCursor != null && mCursor.moveToNext()) {
            id = mCursor.getShort(mCursor.getColumnIndex("_id"));
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            String apn = mCursor.getString(mCursor.getColumnIndex("apn"));
            String type = mCursor.getString(mCursor.getColumnIndex("type"));
            String mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
            String mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));
            String numeric = mCursor.getString(mCursor.getColumnIndex("numeric"));
            Log.d(tag, "----Apn info:id=" + id + " name=" + name+" apn="+apn+" mcc="+mcc+" mnc="+mnc+" numeric="+numeric+" type="+type);
            // equals is called on the node's values, so the node's name and apn must not be null;
            // a row with null name or apn just fails to match.
            if ((apnNode.getName().equals(name) && apnNode.getApn().equals(apn))) {
                if(mcc==null||mnc==null){//该条apn信息不存在mcc、mnc需要删除，重新添加
                    ContentResolver resolver = getContentResolver(); // 内容提供者
                    // After the delete, -1 makes settingAPN add the APN again with the SIM's mcc,
                    // mnc and numeric.
                    resolver.delete(APN_TABLE_URI,"_id=?",new String[]{id+""});
                    id = -1;
                }
                break;
            }
            id = -1;
        }
        return id;
    }

    /**
     * 按apn判断APN是否存在
     * @return id 存在时apn的ID,不存在返回-1不存在
     */
    public int apnId(ApnNode apnNode) {
        // This tag reuses isApnExisted's label, so this method's log lines appear under that name.
        tag="ApnMangeTools(isApnExisted)";
        int id = -1;
        Cursor mCursor = getContentResolver().query(APN_TABLE_URI, null, null, null, null);
        while (mCursor != null && mCursor.moveToNext()) {
            id = mCursor.getShort(mCursor.getColumnIndex("_id"));
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            String apn = mCursor.getString(mCursor.getColumnIndex("apn"));
            Log.d(tag, "----Apn info:id=" + id + " name=" + name+" apn="+apn);
            // Unlike isApnExisted, only apn is compared and nothing is deleted; the id of the
            // first row with that apn is returned.
            if ((apnNode.getApn().equals(apn))) {
                break;
            }else{
                id = -1;
            }
        }
        return id;
    }

    public boolean isDesignAPN(ApnNode checkApn){
        tag="ApnMangeTools(isDesignAPN)";
        // Wi-Fi or no active network gives false, so settingAPN goes on and sets the APN anyway.
        if (getNetWorkType() == ConnectivityManager.TYPE_MOBILE){
            ApnNode defaultApn = getDefaultAPN();
            // Only the names are compared; the apn and the MCC/MNC of the default are not checked.
            if (defaultApn!=null&&checkApn.getName().equals(defaultApn.getName())) {
                Log.i(tag,defaultApn.getApn()+"name:"+defaultApn.getName()+" numeric:"+defaultApn.getNumeric());
                return true;
            }
        }
        return  false;
    }

    /**
     * 确保专用APN存在并设为默认APN
     * @return 出现异常时返回false
     */
    public boolean settingAPN(){
        tag="ApnMangeTools(settingAPN)";
        ApnNode checkApn = new ApnNode();
        // Stays true unless something in the try throws; a failed insert returning -1 leaves it
        // true and only skips setDefaultAPN.
        boolean falg = true;
        checkApn.setName("示例专网");
        checkApn.setApn("#777");
        checkApn.setUser("user@vpdn.example");
        checkApn.setPassword("VPDN_PASSWORD_PLACEHOLDER");
        checkApn.setAuthtype(1);
        try{
            // MCC, MNC and numeric come from the current SIM and are read inside the try, so a SIM
            // operator code under three characters gives false.
            checkApn.setMcc(getMCC());
            checkApn.setMnc(getMNC());
            checkApn.setNumeric(getSimOperator());
            if(!isDesignAPN(checkApn)){
                int apnId = isApnExisted(checkApn);
                Log.i(tag,"-=-=-=-"+apnId);
                // An existing row is reused as is; only a missing row, or one isApnExisted deleted
                // for lacking mcc or mnc, is inserted.
                if(apnId != -1) {
                    setDefaultAPN(apnId);
                }else{//如果要使用的apn不存在，加载
                    int id = addNewApn(checkApn);
                    if(id != -1) {
                        setDefaultAPN(id);
                    }
                }
            }
        }catch (Exception e){
            falg = false;
            Log.e(tag,e.getMessage());
        }
        return falg;
    }

    /**
     * 删除专用APN
     */
    public boolean isApnExistedAndDelete() {
        // Deletes the first row that has the fixed name and apn and a type that is null, empty or
        // default, and reports whether one was deleted; rows of other types with that name stay.
        tag="ApnMangeTools(isApnExistedAndDelete)";
        ApnNode checkApn = new ApnNode();
        checkApn.setName("示例专网");
        checkApn.setApn("#777");
        checkApn.setUser("user@vpdn.example");
        checkApn.setPassword("VPDN_PASSWORD_PLACEHOLDER");
        // These run outside any try, so a SIM operator code shorter than three characters throws
        // out of this method; checkApn's mcc, mnc and numeric are not used in the matching below.
        checkApn.setMcc(getMCC());
        checkApn.setMnc(getMNC());
        checkApn.setNumeric(getSimOperator());
        boolean flag = false;
        int id = -1;
        Cursor mCursor = getContentResolver().query(APN_TABLE_URI, null, null, null,null);
        while (mCursor != null && mCursor.moveToNext()) {
            id = mCursor.getShort(mCursor.getColumnIndex("_id"));
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            String apn = mCursor.getString(mCursor.getColumnIndex("apn"));
            String type = mCursor.getString(mCursor.getColumnIndex("type"));
            String mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
            String mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));
            String numeric = mCursor.getString(mCursor.getColumnIndex("numeric"));
            Log.d(tag, "----Apn info:id=" + id + " name=" + name+" apn="+apn+" mcc="+mcc+" mnc="+mnc+" numeric="+numeric);
            if ((checkApn.getName().equals(name) && checkApn.getApn().equals(apn))
                    && (type==null||"default".equals(type)||"".equals(type))){//只删除默认类型的该条apn
                ContentResolver resolver = getContentResolver(); // 内容提供者
                resolver.delete(APN_TABLE_URI,"_id=?",new String[]{id+""});
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取当前默认的APN信息
     * @return 当前默认的APN信息,如果获取不到,返回空值null
     */
    public ApnNode getDefaultAPN() {
        tag="ApnMangeTools(getDefaultAPN)";
        // Returns null only when the query gives no cursor; an empty result still returns a new
        // ApnNode with no field set by this method, and with several rows the last one wins.
        Cursor mCursor = getContentResolver().query(PREFERRED_APN_URI,null, null, null, null);
        if(mCursor != null){
            ApnNode defaultApnNode = new ApnNode();
            while (mCursor != null && mCursor.moveToNext()) {
                // _id is read as a string and parsed, so a non-numeric value would throw
                // NumberFormatException.
                defaultApnNode.setId(Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("_id"))));
                defaultApnNode.setName(mCursor.getString(mCursor.getColumnIndex("name")));
                // apn is lower-cased while name is kept as stored, so comparisons against apn
                // should use lower case.
                defaultApnNode.setApn(mCursor.getString(mCursor.getColumnIndex("apn")).toLowerCase());
                Log.d(tag, "default Apn info:id=" + defaultApnNode.getId() + " name=" + defaultApnNode.getName() + " apn=" + defaultApnNode.getApn());
            }
            return defaultApnNode;
        }
        return null;
    }

    /*
     detect the network type in use
     @return the Integer value of the network type
    */
    private int getNetWorkType() {
        // -1 is returned when the service or the active network is missing, which makes the
        // TYPE_MOBILE check in isDesignAPN fail.
        ConnectivityManager m_ConnectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (m_ConnectivityManager == null) {
            return -1;
        }
        NetworkInfo networkInfo = m_ConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        } else {
            return -1;
        }
    }

    /**
     * 判断网络是否可用
     * @param connType 类型 ConnectivityManager.TYPE_MOBILE,活跃网络连接的类型
     * @return
     */
    public boolean isOnline(int connType) {
        ConnectivityManager cwjManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = false;
        // True only when an active network exists, has the given type and is both available and
        // connected; getActiveNetworkInfo is fetched again for each check.
        if (cwjManager.getActiveNetworkInfo() != null
                && cwjManager.getActiveNetworkInfo().getType() == connType
                && cwjManager.getActiveNetworkInfo().isAvailable()
                && cwjManager.getActiveNetworkInfo().isConnected()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断是否存在ppppwd
     */
    private boolean isContainppppwd(){
        // Like the four probes below, this queries the whole table only to read its column names
        // and tells addNewApn whether the optional column may be written.
        Cursor mCursor = this.getContentResolver().query(APN_TABLE_URI,null,null,null,null);
        String[] columNames = mCursor.getColumnNames();
        for (int i = 0;i<columNames.length;i++){
            // Logs every column name seen up to the match, or all of them when the column is
            // absent.
            Log.d("VPN的列名：：：",columNames[i]);
            if ( columNames[i].equals("ppppwd")){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否存在dialnumber
     */
    private boolean isContainDialnumber(){
        Cursor mCursor = this.getContentResolver().query(APN_TABLE_URI,null,null,null,null);
        String[] columNames = mCursor.getColumnNames();
        for (int i = 0;i<columNames.length;i++){
            if ( columNames[i].equals("dialnumber")){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否存在ppp_digit
     */
    private boolean isppp_digit(){
        Cursor mCursor = this.getContentResolver().query(APN_TABLE_URI,null,null,null,null);
        String[] columNames = mCursor.getColumnNames();
        for (int i = 0;i<columNames.length;i++){
            if ( columNames[i].equals("ppp_digit")){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否存在visible
     */
    private boolean isVisible(){
        Cursor mCursor = this.getContentResolver().query(APN_TABLE_URI,null,null,null,null);
        String[] columNames = mCursor.getColumnNames();
        for (int i = 0;i<columNames.length;i++){
            if ( columNames[i].equals("visible")){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否存在profile_type
     */
    private boolean isProfile_type(){
        Cursor mCursor = this.getContentResolver().query(APN_TABLE_URI,null,null,null,null);
        String[] columNames = mCursor.getColumnNames();
        for (int i = 0;i<columNames.length;i++){
            if ( columNames[i].equals("profile_type")){
                return true;
            }
        }
        return false;
    }

    private String getMCC(){
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // The SIM operator code is the MCC followed by the MNC; for a five-character code abcde
        // this returns abc and getMNC returns de.
        String mcc = tm.getSimOperator().substring(0,3); //取国家代码
        Log.i("MCC  is",mcc);
        return mcc;
    }

    private String getMNC(){
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String numeric = tm.getSimOperator();
        // Everything after the three MCC characters, so both two- and three-digit MNCs come out
        // whole.
        String mnc = numeric.substring(3,numeric.length());//取网号
        Log.i("MNC  is",mnc);
        return mnc;
    }

    private String getSimOperator(){
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String SimOperator = tm.getSimOperator();//取本机SIM
        return SimOperator;
    }

    /**
     * Reads the private mService field of the given context's ConnectivityManager by reflection
     * and calls its setMobileDataEnabled(boolean); every reflective failure is printed and
     * swallowed, so the caller never learns whether it worked.
     */
    protected void toggleMobileData(Context context,boolean enabled){
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            //get the mService and setAccessible true
            Field iConMgrField = Class.forName(conMgr.getClass().getName())
                    .getDeclaredField("mService");
            iConMgrField.setAccessible(true);

            //get mService instance Object
            Object iConMgr = iConMgrField.get(conMgr);
            //get mService Class Type
            Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());

            //get setMobileDataEnabled Method:"setMobileDataEnable(boolean)"
            Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            //now set access able true
            setMobileDataEnabledMethod.setAccessible(true);
            //invoke the method
            setMobileDataEnabledMethod.invoke(iConMgr, enabled);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtains the internal telephony object through the hidden getITelephony method and calls its
     * no-argument enableDataConnectivity; failures are logged under a fixed tag and swallowed.
     */
    public void setMobileDataEnabled(boolean isOpen){
        TelephonyManager cm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        try {
            Method getTelephonyMethod=cm.getClass().getDeclaredMethod("getITelephony");
            getTelephonyMethod.setAccessible(true);
            Object telephony=getTelephonyMethod.invoke(cm);
            Method enableDataMethod=telephony.getClass().getDeclaredMethod("enableDataConnectivity");
            enableDataMethod.setAccessible(true);
            enableDataMethod.invoke(telephony);
        } catch (SecurityException e) {
            Log.i("wwwww", e.toString());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.i("wwwww", e.toString());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.i("wwwww", e.toString());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.i("wwwww", e.toString());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.i("wwwww", e.toString());
        }

    }

    //打开数据网络
    public final void setMobileNetEnable() {
        // A null arg makes invokeMethod look up the no-argument getMobileDataEnabled;
        // setMobileDataEnabled(true) runs only when that reports data off, and any exception from
        // either call is printed and dropped.
        Object[] arg = null;
        try {
            boolean isMobileDataEnable = invokeMethod("getMobileDataEnabled",arg);
            if (!isMobileDataEnable) {
                invokeBooleanArgMethod("setMobileDataEnabled", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a public method by name on the runtime ConnectivityManager class and invokes it; with
     * arg null the method is looked up and called with no parameters.
     */
    public boolean invokeMethod(String methodName, Object[] arg) throws Exception {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = null;
        if (arg != null) {
            argsClass = new Class[1];
            argsClass[0] = arg.getClass();
        }
        Method method = ownerClass.getMethod(methodName, argsClass);
        // The result must be a non-null Boolean: another type throws ClassCastException and null
        // throws NullPointerException when it is unboxed.
        Boolean isOpen = (Boolean) method.invoke(mConnectivityManager, arg);
        return isOpen;
    }


    /**
     * Calls the named public method that takes one primitive boolean; value is boxed for invoke
     * and the raw result comes back unchanged.
     */
    public Object invokeBooleanArgMethod(String methodName, boolean value) throws Exception {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = new Class[1];
        argsClass[0] = boolean.class;

        Method method = ownerClass.getMethod(methodName, argsClass);
        return method.invoke(mConnectivityManager, value);
    }

}
