/*
 * Drives one map screen for browsing rural statistics of a single city. It loads township and
 * village names from a web service into linked spinners, fetches the chosen village's figures, and
 * shows the labels picked by two category spinners as text. Background Runnables do all HTTP work
 * through getJsonByInternet and pass results by message code to the main-thread Handler: 1 for
 * townships or a toast, 2 for villages or a toast, 3 for data, 11 for an update prompt. Fields
 * such as xiangzhennames, cunnames and jo carry the shared state. Each selection geocodes the
 * place name to recenter a Baidu map and is spoken through MyApplication. Once permissions are
 * granted, a device code is derived, stored once in preferences and used to log in.
 */
package quadetia.qaxiangcunzhenxingdata;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.tts.client.TtsMode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Also serves as the district-search listener: mDistrictSearch reports to onGetDistrictResult,
 * which draws the city boundary each time a search completes.
 */
public class MainActivity extends AppCompatActivity implements OnGetDistricSearchResultListener {

    // 自定义样式文件名
    private static final String CUSTOM_FILE_NAME_GRAY = "custom_map_config.json";

    /**
     * Prefix joined to the stored device code to form the login user name; its first two
     * characters also feed the device-code formula in writejiqima.
     */
    public static String id="xczx";
    /**
     * Self-reference so anonymous listeners and the location code can reach this activity.
     */
    MainActivity activity;
    Handler handler;
    String xiangzhenname;
    String[] xiangzhennames;
    String cunname;
    String[]cunnames;
    /**
     * Latest village data reply, searched key by key in getData; it stays null until the first
     * code-3 message arrives, which is why the second category spinner checks it before calling
     * showData.
     */
    JSONObject jo;
    /**
     * Starting map center; the geocoder callback overwrites both fields with each located address.
     */
    double weidu=40.005529,jingdu=118.707550;
    BaiduMap baiduMap;
    GeoCoder mCoder;
    String customStyleFilePath;
    DistrictSearch mDistrictSearch;
    /**
     * Set by requestPermission so that its permission prompt is shown at most once per activity
     * instance.
     */
    boolean isPermissionRequested;
    PolylineOptions ooPolyline11;


    private MapView mMapView = null;
    /**
     * Three category tables built by fillFenlei; ifenlei1 picks the table and ifenlei2 picks the
     * row of labels that showData looks up.
     */
    Fenlei[]fenleis;
    Spinner spxiangzhen,spcun,spfenlei1,spfenlei2;
    /**
     * Spinner positions, used directly as array indexes into fenleis and its label rows.
     */
    int ifenlei1,ifenlei2;
    String sfenlei1,sfenlei2;
    TextView tvtitle,tvtop;

    /**
     * Base address of the data service, read from a system property with a fixed fallback; every
     * request path in this class is appended to it.
     */
    String url=System.getProperty("xczx.url","https://service.example/xczx");




    /**
     * Wires the screen in a fixed order: views and map, then the geocoder, Handler and Runnables,
     * then the township and login threads, the category spinners, speech and location, and last
     * the permission check that starts the device-code thread. The Handler is assigned before any
     * thread that posts to it is started.
     */
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        customStyleFilePath = getCustomStyleFilePath(this, CUSTOM_FILE_NAME_GRAY);
        mMapView.setCustomMapStylePath(customStyleFilePath);
        mMapView.setMapCustomEnable(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        mMapView=findViewById(R.id.bmapView);

        tvtitle=findViewById(R.id.tvtitle);
        tvtop=findViewById(R.id.tvtop);
        ivabout=findViewById(R.id.ivabout);
        // Header text is app name, "V", then version name; for example name "A" and version "1.2"
        // give "AV1.2".
        tvtop.setText( getAppName(getApplicationContext())+"V" + getVerName(getApplicationContext()));
        ivabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getAppName(getApplicationContext())+"V" + getVerName(getApplicationContext())).setMessage("数据来源：示例数据中心 000-0000000"+ "\n"
                        + "特别提示：此平台数据仅供参考，如有疑问，以官方文件为准！！"+ "\n"
                        +"如需修改数据可联系乡村振兴办。\n\n\n平台开发：示例开发者 000-0000-0000" ).setIcon(R.drawable.titlered).setPositiveButton("明白", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();

            }
        });
        spxiangzhen=findViewById(R.id.spxiangzhen);
        spcun=findViewById(R.id.spcun);
        spfenlei1=findViewById(R.id.spfenlei1);
        spfenlei2=findViewById(R.id.spfenlei2);
        baiduMap=mMapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 around the starting center holds until a district result or a geocode result
        // moves the camera.
        builder.target(new LatLng(weidu,jingdu)).zoom(18.0f);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        mDistrictSearch = DistrictSearch.newInstance();
        mDistrictSearch.setOnDistrictSearchListener(activity);
                // Map-dependent setup waits for this callback: camera limits, the boundary search,
                // the default pin and the style are applied only once the map has loaded.
                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // The two corners form the box that setMapStatusLimits restricts the
                        // camera to.
                        LatLng northeast = new LatLng(40.290572,118.969928);
                        LatLng southwest = new LatLng(39.778553,118.324872);
                        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
                        baiduMap.setMapStatusLimits(bounds);
                        DistrictSearchOption districtSearchOption = new DistrictSearchOption();
                       districtSearchOption.cityName("迁安市");
                        mDistrictSearch.searchDistrict(districtSearchOption);
                        // Clears every overlay and places the default pin; the boundary is drawn
                        // by onGetDistrictResult when the search started just above returns.
                        addMarkers();
                        // Copies the style asset again and reapplies it now that the map has
                        // loaded.
                        customStyleFilePath = getCustomStyleFilePath(activity, CUSTOM_FILE_NAME_GRAY);
                        mMapView.setCustomMapStylePath(customStyleFilePath);
                        mMapView.setMapCustomEnable(true);

                        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                return false;
                            }
                        });
                    }
                });
        mCoder = GeoCoder.newInstance();
        // Receives geocode results for the addresses that focusAddress submits.
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // The first guard drops replies without a location and the second checks the error
                // code, so only a located, error-free result moves the pin and the camera.
                if (result == null || result.getLocation() == null) {
                    return;
                }
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 详情请查看SearchResult类
                } else {
                    double weidu=result.getLocation().latitude;
                    double jingdu=result.getLocation().longitude;
                    // Clears all overlays and starts a new boundary search, so the boundary
                    // reappears when onGetDistrictResult runs, and that callback also refits the
                    // camera to the boundary.
                    addMarkers(weidu,jingdu);
                    activity.weidu=weidu;
                    activity.jingdu=jingdu;
                    LatLng ptCenter = new LatLng(weidu,jingdu);
                    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ptCenter).zoom(18).build());
                    baiduMap.setMapStatus(u);
                }
            }
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //没有找到检索结果
                }
                else{
                    String strInfo = reverseGeoCodeResult.getAddress();
                    String cityCode = reverseGeoCodeResult.getCityCode();
                }
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener);


        // Bound to the main thread because it is created in onCreate; background Runnables post
        // here, since spinner adapters, TextViews and dialogs may only be changed on the UI
        // thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //登录、注册的结果也用1、2发来，带着要显示的文字
                if ((msg.what == 1 || msg.what == 2) && msg.obj instanceof String) {
                    Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    return;
                }
                switch (msg.what) {
                    //填充乡镇下拉列表
                    case 1:
                        List<String>xiangzhennamelist = new ArrayList<>();
                        // Blank entries, such as the one between two adjacent commas, are left out
                        // of the adapter list.
                        for (String name : xiangzhennames) {
                            if (name.length() > 0) xiangzhennamelist.add(name);
                        }
                        Log.i("ieliew",xiangzhennamelist.toString());
                        ArrayAdapter<String> xiangzhenadapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item,xiangzhennamelist);
                        xiangzhenadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //设置下拉列表的风格
                        spxiangzhen.setAdapter(xiangzhenadapter);
                        break;
                    case 2:
                        List<String> cunnamelist = new ArrayList<>();
                        for (String name : cunnames) {
                            if (name.length() > 0) cunnamelist.add(name);
                        }
                        ArrayAdapter<String> cunadapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, cunnamelist);
                        cunadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //设置下拉列表的风格
                        spcun.setAdapter(cunadapter);
                        break;
                    case 3:
                        // Keeps the reply so that later category changes can re-render it without
                        // another request.
                        jo=(JSONObject)msg.obj;
                       showData();
                        break;
                    // Code 11 is posted by runnableGetVersion after it has set version and
                    // versiontips; the payload is the download address, which the positive button
                    // opens with ACTION_VIEW.
                    case MessageID.UPDATA:
                        String urlapk = msg.obj.toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(R.string.app_name).setMessage("软件有新版本："+version+"\n新版本特性：\n"+versiontips+"\n\n请下载安装新版本！").setIcon(R.drawable.titlered).setPositiveButton("下载安装新版本", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Uri uri = Uri.parse(urlapk);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }
                        }).setNegativeButton("以后再说", null);
                        builder.create().show();
                        break;
                    default:
                        break;
                }
            }

        };
        // Started on a new thread from every onResume, so the network read stays off the UI
        // thread. It reads version, address and tips from the service into fields, and posts code
        // 11 only when the service version is newer than the installed one.
        runnableGetVersion = new Runnable() {
            @Override
            public void run() { //getjsonbyinternet要非主线程
                String info = getJsonByInternet(url+"/getversion.action?ruanjian=乡村振兴大数据迁安华为");
                try {
                    JSONObject obj = new JSONObject(info);
                    version = obj.getString("version");
                    urlapk = obj.getString("url");
                    versiontips = obj.getString("tips");
                    String appVerName = getVerName(getApplicationContext());//这里要获取版本名称
                    // Only a reply that differs from the installed name and contains a dot is
                    // compared part by part.
                    if (!version.equals(appVerName) && version != null && version.contains(".")) {
                        String[] sversion = version.split("\\."), sappVerName = appVerName.split("\\.");
                        int bijiao = 0;
                        // Parts are compared as integers and a missing part counts as 0; the loop
                        // stops at the first difference. "1.10" against "1.9" gives 10 > 9, so the
                        // prompt is shown. "2.0" against "2.0.1" reaches k=2 and compares 0 with
                        // 1, giving -1, so no prompt. A non-numeric part throws and the empty
                        // catch ends the check silently.
                        for (int k = 0; bijiao == 0 && k < Math.max(sversion.length, sappVerName.length); k++) {
                            bijiao = Integer.compare(k < sversion.length ? Integer.parseInt(sversion[k]) : 0, k < sappVerName.length ? Integer.parseInt(sappVerName[k]) : 0);
                        }
                        if (bijiao > 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = MessageID.UPDATA;
                            msg.obj = urlapk;
                            handler.sendMessage(msg);
                            Log.i("ieliew", "版本数据更新，启动message");
                        } else {
                            Log.i("ieliew", "版本数据最新");
                        }
                    } else {
                        Log.i("ieliew", "版本数据为空");
                    }

                } catch (Exception e) {
                }
            }
        };

        // A null reply, or one containing "Exception", gets exactly one retry. "全市" is put first
        // so that position 0 selects the whole city; for example a reply of "A镇,B镇" yields
        // ["全市","A镇","B镇"].
        Runnable runnableGetXiangzhen=new Runnable() {
            @Override
            public void run() {
                String info = getJsonByInternet(url+ "/getnames.action");
                if (info == null) {
                    info = getJsonByInternet(url+"/getnames.action");
                } else if (info.contains("Exception")) {
                    info = getJsonByInternet(url+"/getnames.action");
                }
                try {
                    JSONObject jo = new JSONObject(info);
                    if (jo.getString("status").equals("ok")) {
                        xiangzhennames=("全市,"+jo.getString("xiangzhennames")).split(",");
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }


                } catch (Exception e) {
                    // Any failure, including a reply that still cannot be parsed after the retry,
                    // posts code 1 with text, which the Handler shows as a toast instead of
                    // filling the spinner.
                    handler.obtainMessage(1, "无法获取数据，请检查网络连接").sendToTarget();
                }
            }
        };
        // Started after each township pick. For "全市" no request is made and the only village
        // choice is "所有村". Otherwise the village names come from the reply key "xiangzhennames",
        // with "所有村" put first.
        Runnable runnableGetcunnames=new Runnable() {
            @Override
            public void run() {
                // xiangzhenname is assigned by the township listener before it starts this thread.
                if(xiangzhenname.equals("全市")) {
                    cunnames= new String[]{"所有村"};
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }else {
                    String info = getJsonByInternet(url + "/getnames.action?xiangzhenname=" + xiangzhenname);

                    try {
                        JSONObject jo = new JSONObject(info);

                        if (jo.getString("status").equals("ok")) {
                            cunnames = ("所有村," + jo.getString("xiangzhennames")).split(",");
                            Message msg = Message.obtain();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }


                    } catch (Exception e) {
                        handler.obtainMessage(1, "无法获取数据，请检查网络连接").sendToTarget();
                    }
                }
            }
        };
        // Requests figures for the selected township and village names, which may be the "全市" or
        // "所有村" entries. The reply is posted as code 3 whatever its status, so showData renders
        // whatever keys it holds and getData returns "无数据" for labels it lacks.
        Runnable runnableGetdata=new Runnable() {
            @Override
            public void run() {
                String info = getJsonByInternet(url+"/getcunzhuangdata.action?cityname=迁安市&xiangzhenname=" + xiangzhenname + "&cunzhuangname=" + cunname);

                try {
                    JSONObject jo = new JSONObject(info);

                    if (jo.getString("status").equals("ok")) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj=jo;
                        handler.sendMessage(msg);
                    }else{
                        Message msg = Message.obtain();
                        msg.what=3;
                        msg.obj=jo;
                        handler.sendMessage(msg);
                    }


                } catch (Exception e) {
                    handler.obtainMessage(1, "无法获取数据，请检查网络连接").sendToTarget();
                }
            }
        };


        //获取所有乡镇名义全市
        new Thread(runnableGetXiangzhen).start();
        // Logs in with an already stored device code; on a first install nothing is stored yet,
        // and the first login happens inside writejiqima instead.
        new Thread(runnableLogin).start();



        spcun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MyApplication.selectcount++;
                // The spinner position is read back as an index into cunnames.
                cunname = cunnames[i].trim();
                new Thread(runnableGetdata).start();
                Log.i("ieliew",xiangzhenname+","+cunname);
                // Placeholder entries are stripped so that only real names reach the geocoder:
                // "A镇"+"所有村" becomes "A镇", and "全市"+"所有村" becomes "", which focusAddress maps to
                // the city government.
                focusAddress(((xiangzhenname+cunname).replaceAll("全市","")).replaceAll("所有村",""));
              MyApplication.speak(cunname);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spxiangzhen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MyApplication.selectcount++;
                // Set before the village thread starts, because runnableGetcunnames and
                // runnableGetdata both read this field.
                xiangzhenname = xiangzhennames[i].trim();
                new Thread(runnableGetcunnames).start();
                focusAddress(xiangzhenname.replaceAll("全市",""));
                MyApplication.speak(xiangzhenname);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Builds the category tables and spinners; showData indexes fenleis, so this has to happen
        // before any data is rendered.
        fillFenlei();
        try {
            // The mode is set before initialisation; any exception is printed and startup
            // continues.
            MyApplication.ttsMode = TtsMode.ONLINE;
            MyApplication.initialTts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // 定位初始化
        MyApplication.mLocationClient.registerLocationListener(myLocationListener);
        // The listener registered just above feeds each fix to the location layer enabled above;
        // onDestroy stops the client and unregisters it.
        MyApplication.mLocationClient.start();

        // Assigned here, before checkAndRequestPermission, which may start it at once.
        runnableWritejiqima=new Runnable() {
            @Override
            public void run() {
                Log.i("ieliew","进入wrtejiqima001");
                writejiqima();


            }
        };
        // Starts the device-code thread right away if every permission is held; otherwise it asks
        // for them, and onRequestPermissionsResult starts the thread.
        checkAndRequestPermission();

    }

    /**
     * Runs on the thread from startWriteJiqima because it makes blocking login calls. The stored
     * value "99999999" marks that no code exists yet. In that case a code is derived from the
     * device identifier, or a random number, then saved, then used for a first login; otherwise
     * the saved code logs in directly. The first-use time is recorded once.
     */
    private void writejiqima(){

        Log.i("ieliew","进入wrtejiqima");
        SharedPreferences sp=getSharedPreferences("mima",MODE_PRIVATE);
        String jiqima=sp.getString("jiqima","99999999");
        Log.i("ieliewSN序列号测试读取机器码",jiqima);
        if (jiqima.equals("99999999")){
            int iJiqima=99999999;
            // 由设备序列号计算机器码，失败时用随机数代替
            try {
                String sn=getSN();
                Log.i("ieliewSN序列号测试",sn);
                // Each non-digit character is replaced by '1', and replace swaps every occurrence
                // of that character, so "a1b2a" becomes "11121". An empty string, or one too long
                // for a long, makes parseLong throw and leads to the random fallback.
                for (int i=0;i<sn.length();i++) {
                    if (sn.charAt(i) < '0' || sn.charAt(i) > '9') {
                        sn = sn.replace(sn.charAt(i), '1');
                    }
                }
                long sn1=Long.parseLong(sn);
                // The sum is computed in long arithmetic and reduced modulo 10^10; the cast to int
                // keeps its low 32 bits, and Math.abs makes the result non-negative.
                iJiqima=Math.abs((int)((id.charAt(0)*123+id.charAt(1)*375+sn1/1000+sn1*1000+sn1%1000+100*sn1/6+100*sn1/7+100*sn1/3)%10000000000L));
                Log.i("ieliewSN序列号测试生成机器母码", iJiqima+"");
            }catch (Exception e){
                // nextInt(99999999) yields 0 to 99999998, so the random fallback never equals the
                // "no code" marker.
                iJiqima=new SecureRandom().nextInt(99999999);
                Log.i("ieliewSN序列号测试异常","用随机数代替");
            }

            // Small codes are raised into eight digits, for example 1234567 becomes 71234567, so
            // every stored code has at least eight digits.
            if( iJiqima<=9999999) iJiqima+=70000000;
            SharedPreferences.Editor editor=sp.edit();
            editor.putString("jiqima",iJiqima+"");
            // commit writes synchronously, so the login thread started below reads the new value.
            editor.commit();
            Log.i("ieliewSN序列号测试写入机器码",iJiqima+"");


            // The first login goes to link.action through getLoginInfo on another thread, which
            // re-reads the code from preferences; later launches use getLoginInfo2 instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp=getSharedPreferences("mima",MODE_PRIVATE);
                    String jiqima=sp.getString("jiqima","99999999");
                    if(!jiqima.equals("99999999")){
                        getLoginInfo(id+jiqima,"pswd");
                    }
                }
            }).start();
        }else {

        Log.i("ieliew","开始登录");
        Log.i("ieliew","保存的机器码为jiqima="+jiqima);
        // Code already stored: log in with it through login.action, which also sends the version
        // name.
        getLoginInfo2(id+jiqima,"pswd");}
        long timecurrent=Calendar.getInstance().getTimeInMillis();

        // A 0 default means no first-use time has been saved; once written, later calls leave it
        // unchanged.
        if(sp.getLong("firstUseTime",0)==0){
            SharedPreferences.Editor editor=sp.edit();
            editor.putLong("firstUseTime",timecurrent);
            editor.commit();
        }

    }


    /**
     * Picks an identifier by API level when READ_PHONE_STATE is granted: above 28 the Android ID,
     * 26 to 28 the IMEI, older levels the device ID. Without the permission it returns "", which
     * makes parseLong in writejiqima throw so that a random code is used.
     */
    public String getSN() {
        String sn = "";

        String androisIdSN = "";
        boolean b = (Build.VERSION.SDK_INT > 28);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            if (b) {
                androisIdSN = Settings.System.getString(
                getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
                Log.i("ieliew","ANDROID_ID="+androisIdSN);
                sn=androisIdSN;
            } else if (Build.VERSION.SDK_INT >= 26) {
                sn = tm.getImei();
                Log.i("ieliew","getImei()="+sn);
            } else {
                sn = tm.getDeviceId();
                Log.i("ieliew",".getDeviceId()="+sn);}

        } else {
            Log.i("ieliew", "没申请到权限");
        }


        Log.i("ieliew", "注册序列号=" + sn);
        return sn;
    }
    /**
     * Called from runnableLogin off the UI thread because getLoginInfo2 blocks on the network;
     * does nothing until a device code has been stored.
     */
    public void login() {
        SharedPreferences sp=getSharedPreferences("mima",MODE_PRIVATE);
        String jiqima=sp.getString("jiqima","99999999");
        if(!jiqima.equals("99999999")){
            getLoginInfo2(id+jiqima,"pswd");
        }
    }

    /**
     * Joins all received township names and checks each name in the fixed list by substring; the
     * names not found are listed one per line. The notice is shown only for "全市" and replaces the
     * figures that showData has just written. For example, if "扣庄乡" is absent from the reply, the
     * title shows the notice followed by "扣庄乡".
     */
    private void cuibao(){
            String[] cuibaoxiangzhen="兴安街道、永顺街道、夏官营镇、杨各庄镇、建昌营镇、赵店子镇、野鸡坨镇、大崔庄镇、滨河街道、杨店子街道、蔡园镇、马兰庄镇、沙河驿镇、木厂口镇、扣庄乡、彭店子乡、上庄乡、阎家店乡、五重安乡、大五里乡、太平庄乡".split("、");
            String[]xiangzhens=xiangzhennames;
           String xiangzhen1="";
            for(String xiangzhen:xiangzhens){
                xiangzhen1+=xiangzhen;
            }
            String cuibaoResult="";
            for(String s:cuibaoxiangzhen){
                if(!xiangzhen1.contains(s.trim())){
                    cuibaoResult+=s.trim()+"\n";
                }
            }
            if(xiangzhenname.equals("全市")&&cuibaoResult.trim().length()>0){
                tvtitle.setText("由于以下乡镇没有上报数据，导致全市总和数据无法显示："+" \n"+cuibaoResult);
            }
    }

    /**
     * Takes the label row for the chosen category and subcategory and looks up each non-empty
     * label in jo. Category 0 uses the label as is, 1 prefixes "2020" and 2 prefixes "2021". For
     * example, category 1 with label "投资总额（万元）" calls getData("2020投资总额（万元）"). Each line starts
     * with a newline, so the text begins with a blank line.
     */
    private void showData(){
        String[] datas= fenleis[ifenlei1].leibiess3[ifenlei2];
        String temp = "";
        if (ifenlei1 == 0) {
            for (String data : datas) {
                if (data.length() > 0) temp += "\n" + data + ":\t" + getData(data);
            }

            tvtitle.setText(temp);
        } else if (ifenlei1 == 1) {
            for (String data : datas) {
                if (data.length() > 0) temp += "\n" + data + ":\t" + getData("2020" + data);
            }
            tvtitle.setText(temp);
        } else if (ifenlei1 == 2) {
            for (String data : datas) {
                if (data.length() > 0) temp += "\n" + data + ":\t" + getData("2021" + data);
            }

            tvtitle.setText(temp);
        }
        cuibao();
    }

   /**
    * Blocks on the network, so callers run it off the UI thread. It posts code 1 with the server's
    * message, which the Handler shows as a toast. It posts code 2 with fixed error text when the
    * reply is null, lacks a message (jo.get throws) or cannot be parsed.
    */
   public void getLoginInfo(final String userName, final String password) {
               String message=null;
               try{
                   String json=getJsonByInternet(url+"/link.action?userName="+userName+"&password="+password);
                   if (json!=null){
                       JSONObject jo=new JSONObject(json);
                       message=jo.get("message").toString();
                       Message msg=Message.obtain();
                       msg.obj=message;
                       msg.what=1;
                       handler.sendMessage(msg);
                       Log.i("ieliew","link结果："+message);
                   }

                       if (message==null){
                           Message msg=Message.obtain();
                           msg.obj="无法登陆，请检查网络连接";
                           msg.what=2;
                           handler.sendMessage(msg);

                   }
               }catch (Exception e){
                   Message msg=Message.obtain();
                   msg.obj="无法登陆，请检查网络连接";
                   msg.what=2;
                   handler.sendMessage(msg);
               }

    }

    /**
     * Works like getLoginInfo but calls login.action and appends the installed version name to the
     * request.
     */
    public void getLoginInfo2(final String userName,final  String password) {
                String message=null;
                try {
                    String json=getJsonByInternet(url+"/login.action?userName="+userName+"&password="+password+"&version="+getVerName(activity));
                    if(json!=null){
                        JSONObject jo=new JSONObject(json);
                        message=jo.get("message").toString();
                        Log.i("ieliew","登录结果："+message);
                        Message msg=Message.obtain();
                        msg.obj=message;
                        msg.what=1;
                        handler.sendMessage(msg);

                    }
                    if (message==null){
                        Message msg=Message.obtain();
                        msg.obj="无法登陆，请检查网络连接";
                        msg.what=2;
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    Message msg=Message.obtain();
                    msg.obj="无法登陆，请检查网络连接";
                    msg.what=2;
                    handler.sendMessage(msg);
                }
    }



    /**
     * Returns null when the package info cannot be read, whereas getVerName returns "" in that
     * case.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }



    /**
     * 11 keeps the update prompt apart from message codes 1 to 3 in the Handler.
     */
    class MessageID{
        public static final int UPDATA = 11;
    }

    /**
     * Both the label and each key have ASCII and full-width parentheses removed before matching.
     * For example, label "户数（户）" becomes "户数户", and key "户数(户)" also becomes "户数户", so they match
     * even though the brackets differ.
     */
    private  String getData(String leibiess){
        Iterator it=jo.keys();
        String leibies = leibiess.replaceAll("\\(|（|\\)|）","");
        while (it.hasNext()){
            String key=it.next().toString();
            String key2=key.replaceAll("\\(|（|\\)|）","");

            // Containment rather than equality: the first key in iteration order whose stripped
            // form contains the label wins, so a short label can match a longer key.
            if(key2.contains(leibies)){
                try {
                    return jo.get(key).toString();
                }catch (Exception e){
                    return "发生异常，无数据";
                }
            }
        }
    // Returned when no key contains the label, including every label when the reply holds no data
    // keys.
    return "无数据";


    }

    /**
     * Each Fenlei holds a title in leibie1, subcategory names in leibies2 and label rows in
     * leibiess3, where row k belongs to leibies2[k]. The padding "" entries in each row are
     * skipped by showData. The order of fenleis decides which year prefix showData applies.
     */
    private void fillFenlei(){
        Fenlei jichuxianzhuang=new Fenlei();
        jichuxianzhuang.leibie1="基础现状";
        jichuxianzhuang.leibies2=new String[]{
                "基本情况",
                "村街硬化",
                "村街亮化",
                "村街绿化",
                "村庄美化",
                "党群中心及文化礼堂",
                "广场",
                "公园游园",
                "村标",
                "卫生厕所",
                "污水管控",
                "坑塘沟渠治理",
                "安全饮水",
                "教育医疗",
                "清洁取暖"};
        // 16 rows for 15 subcategory names; the final row is all empty and has no matching name.
        String[][]jichuxianzhuangsan=new String[16][];
        jichuxianzhuangsan[0]=new String[]{"填表人","村址面积(亩)","户数（户）","人口（人）","农宅数量（处）","空闲宅基地数量（处）","季节性闲置农房(处)","常年闲置农房（处）","上年度村集体收入（万元）"};
        jichuxianzhuangsan[1] = new String[]{"村内主要街道（条）", "主要街道（米）", "村内次街道（条）", "次要街道（米）", "已硬化街道（平）", "其中破损严重（平）", "未硬化街道（平）", "已铺设步道砖（平）", "未铺设步道砖（平）", "已铺设路沿石（米）", "未铺设路沿石（米）"};
        jichuxianzhuangsan[2] = new String[]{"已安装路灯（盏）", "其中①太阳能路灯（盏）", "②通电路灯（盏）", "损坏（盏）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[3] = new String[]{"村内街道现有乔木（株）", "村内现有花草灌木（平）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[4] = new String[]{"已整治沿街立面（平）", "未整治沿街立面（平）", "已绘制文化墙（平）", "美丽庭院（户）", "其中精品美丽庭院（户）", "有残垣断壁（处）", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[5] = new String[]{"已有党群中心（平）", "已建文化礼堂（平）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[6] = new String[]{"现有文化广场（平）", "已安装文体设施（套）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[7] = new String[]{"现有公园（处）", "现有小游园（处）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[8] = new String[]{"现有村庄标识（处）", "已设置村街路牌（个）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[9] = new String[]{"已改卫生厕所（座）", "其中①沼气池式（座）", "②双瓮式（座）", "③三格式（座）", "还需改厕（座）", "已有抽粪车（辆）", "需购买抽粪车（辆）", "管护队伍（人）", "", "", "", "", "", "", "", "", "", "", "", "",};

        jichuxianzhuangsan[10] = new String[]{"现有集中处理设施（处）", "现有分散式处理设施（处）", "已铺设污水处理管网（米）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[11] = new String[]{"村内有坑塘（处）", "完成坑塘治理（处）", "未治理坑塘（处）", "村内有沟渠（米）", "完成沟渠治理（米）", "未治理沟渠（米）", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[12] = new String[]{"已通自来水（户）", "现有饮水井（眼）", "已铺设供水管道（米）", "未通自来水（户）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[13] = new String[]{"村内建有小学、幼儿园（个）", "村内卫生室（个）", "村内无害化公共厕所（座）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[14] = new String[]{"电取暖（户）", "燃气取暖（户）", "清洁煤取暖（户）", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        jichuxianzhuangsan[15] = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        jichuxianzhuang.leibiess3=jichuxianzhuangsan;
        // Both plan tables share one label layout; showData tells them apart only by the year
        // prefix it adds to each label.
        Fenlei year2020plan=new Fenlei();
        year2020plan.leibie1="2020计划清单";
        year2020plan.leibies2=new String[]{
                "村街硬化",
                "村街亮化",
                "村街绿化",
                "村庄美化",
                "党群中心及文化礼堂",
                "坑塘沟渠治理",
                "厕所污水",
                "投资总额"};
        String[][] year2020plansan=new String[][]{
                {"计划硬化主要街道面积（平）",
                        "计划硬化主要街道投资（万元）",
                        "计划硬化次要街道面积（平）",
                        "计划硬化次要街道投资（万元）",
                        "计划铺设步道砖面积（平）",
                        "计划铺设步道砖投资（万元）",
                        "计划铺设路沿石长度（米）",
                        "计划铺设路沿石投资（万元）",
                        "村街硬化投资合计（万元）",
                        "","","","","","","","","","","","","","",""},
                {"计划安装太阳能路灯数量（盏）",
                        "计划安装太阳能路灯投资（万元）",
                        "计划安装通电路灯数量（盏）",
                        "计划安装通电路灯投资（万元）",
                        "计划维修路灯数量（盏）",
                        "计划维修路灯投资（万元）",
                        "村街亮化投资合计（万元）","","","","","","","","","","","","","","","","","",""},
                {"计划栽植乔木数量（株）",
                        "计划栽植乔木投资（万元）",
                        "计划栽植花草灌木数量（平）",
                        "计划栽植花草灌木投资（万元）",
                        "村街绿化投资合计（万元）","","","","","","","","","","","","","","","","",""},
                {"计划整治沿街立面数量（平）",
                        "计划整治沿街立面投资（万元）",
                        "计划绘制文化墙数量（平）",
                        "计划绘制文化墙投资（万元）",
                        "计划整治残垣断壁数量（平）",
                        "计划整治残垣断壁投资（万元）",
                        "计划建设村庄标识数量（处）",
                        "计划建设村庄标识投资（万元）",
                        "村街美化投资合计（万元）","","","","","","","","","","","","",""},
                {"计划修缮党群中心数量（平）",
                        "计划修缮党群中心投资（万元）",
                        "计划建设文化礼堂数量（平）",
                        "计划建设文化礼堂投资（万元）",
                        "计划建设文化广场数量（平）",
                        "计划建设文化广场投资（万元）",
                        "计划建设党建广场数量（平）",
                        "计划建设党建广场投资（万元）",
                        "党群中心及文化场所投资合计（万元）","","","","","","","","","","","","",""},
                {"计划治理坑塘数量（处）",
                        "计划治理坑塘投资（万元）",
                        "计划治理沟渠数量（米）",
                        "计划治理沟渠投资（万元）",
                        "计划建小游园数量（处）",
                        "计划建小游园投资（万元）",
                        "计划建小公园数量（处）",
                        "计划建小公园投资（万元）",
                        "坑塘沟渠治理投资合计（万元）","","","","","","","","","","","","","",""},
                {"计划农户改厕数量（座）",
                        "计划农户改厕投资（万元）",
                        "计划建公共厕所数（座）",
                        "计划建公共厕所投资（万元）",
                        "计划建集中式污水处理设施数量（处）",
                        "计划建集中式污水处理设施投资（万元）",
                        "计划建分散式污水处理设施数量（户）",
                        "计划建分散式污水处理设施投资（万元）",
                        "厕所污水投资合计（万元）","","","","","","","","","","","","",""},
                {"投资总额（万元）","","","","","","","","","","","","","","","","","","",""},
                {"","","","","","","","","","","","","","","","","","","",""}
        };
        year2020plan.leibiess3=year2020plansan;

        Fenlei year2021plan=new Fenlei();
        year2021plan.leibie1="2021计划清单";
        year2021plan.leibies2=new String[]{

                "村街硬化",
                "村街亮化",
                "村街绿化",
                "村庄美化",
                "党群中心及文化礼堂",
                "坑塘沟渠治理",
                "厕所污水",
                "投资总额"};
        String[][] year2021plansan=new String[][]{
                {"计划硬化主要街道面积（平）",
                        "计划硬化主要街道投资（万元）",
                        "计划硬化次要街道面积（平）",
                        "计划硬化次要街道投资（万元）",
                        "计划铺设步道砖面积（平）",
                        "计划铺设步道砖投资（万元）",
                        "计划铺设路沿石长度（米）",
                        "计划铺设路沿石投资（万元）",
                        "村街硬化投资合计（万元）",
                        "","","","","","","","","","","","","","",""},
                {"计划安装太阳能路灯数量（盏）",
                        "计划安装太阳能路灯投资（万元）",
                        "计划安装通电路灯数量（盏）",
                        "计划安装通电路灯投资（万元）",
                        "计划维修路灯数量（盏）",
                        "计划维修路灯投资（万元）",
                        "村街亮化投资合计（万元）","","","","","","","","","","","","","","","","","",""},
                {"计划栽植乔木数量（株）",
                        "计划栽植乔木投资（万元）",
                        "计划栽植花草灌木数量（平）",
                        "计划栽植花草灌木投资（万元）",
                        "村街绿化投资合计（万元）","","","","","","","","","","","","","","","","",""},
                {"计划整治沿街立面数量（平）",
                        "计划整治沿街立面投资（万元）",
                        "计划绘制文化墙数量（平）",
                        "计划绘制文化墙投资（万元）",
                        "计划整治残垣断壁数量（平）",
                        "计划整治残垣断壁投资（万元）",
                        "计划建设村庄标识数量（处）",
                        "计划建设村庄标识投资（万元）",
                        "村街美化投资合计（万元）","","","","","","","","","","","","",""},
                {"计划修缮党群中心数量（平）",
                        "计划修缮党群中心投资（万元）",
                        "计划建设文化礼堂数量（平）",
                        "计划建设文化礼堂投资（万元）",
                        "计划建设文化广场数量（平）",
                        "计划建设文化广场投资（万元）",
                        "计划建设党建广场数量（平）",
                        "计划建设党建广场投资（万元）",
                        "党群中心及文化场所投资合计（万元）","","","","","","","","","","","","",""},
                {"计划治理坑塘数量（处）",
                        "计划治理坑塘投资（万元）",
                        "计划治理沟渠数量（米）",
                        "计划治理沟渠投资（万元）",
                        "计划建小游园数量（处）",
                        "计划建小游园投资（万元）",
                        "计划建小公园数量（处）",
                        "计划建小公园投资（万元）",
                        "坑塘沟渠治理投资合计（万元）","","","","","","","","","","","","","",""},
                {"计划农户改厕数量（座）",
                        "计划农户改厕投资（万元）",
                        "计划建公共厕所数（座）",
                        "计划建公共厕所投资（万元）",
                        "计划建集中式污水处理设施数量（处）",
                        "计划建集中式污水处理设施投资（万元）",
                        "计划建分散式污水处理设施数量（户）",
                        "计划建分散式污水处理设施投资（万元）",
                        "厕所污水投资合计（万元）","","","","","","","","","","","","",""},
                {"投资总额（万元）","","","","","","","","","","","","","","","","","","",""},
                {"","","","","","","","","","","","","","","","","","","",""}
        };
        year2021plan.leibiess3=year2021plansan;
        // Order must match showData: index 0 has no prefix, 1 uses "2020" and 2 uses "2021".
        fenleis=new Fenlei[]{jichuxianzhuang,year2020plan,year2021plan};
        List<String> fenlei1list=new ArrayList<>();
        for (Fenlei fenlei:fenleis
             ) {
            fenlei1list.add(fenlei.leibie1);
        }
        ArrayAdapter<String> fenlei1adapter = new ArrayAdapter<>(MainActivity.this,android.R.layout.simple_spinner_item,fenlei1list);
        fenlei1adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //设置下拉列表的风格
        spfenlei1.setAdapter(fenlei1adapter);
        // Picking a top category rebuilds the second spinner's adapter and listener; fenlei2list
        // is a new list for each pick, so the inner listener always reads labels from the current
        // category.
        spfenlei1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MyApplication.selectcount++;
                ifenlei1=i;
                sfenlei1=fenleis[i].leibie1;
                List<String>fenlei2list = new ArrayList<>();
                for (String name:fenleis[i].leibies2
                     ) {fenlei2list.add(name);

                }
                ArrayAdapter<String> fenlei2adapter = new ArrayAdapter<>(MainActivity.this,android.R.layout.simple_spinner_item,fenlei2list);
                fenlei2adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //设置下拉列表的风格
                spfenlei2.setAdapter(fenlei2adapter);
                // Records the row index and re-renders only once village data has arrived.
                spfenlei2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        MyApplication.selectcount++;
                        ifenlei2=i;
                        sfenlei2=fenlei2list.get(i);
                        if(jo!=null) showData();
                        MyApplication.speak(sfenlei2);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                MyApplication.speak(sfenlei1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Starts an asynchronous geocode limited to the city; the result is handled by the listener
     * set up in onCreate. An empty address falls back to the city government.
     */
    private void focusAddress(final String address) {


        String  address1;

        if(address.length()==0) address1="迁安市政府";
        else address1=address;

        mCoder.geocode(new GeoCodeOption().city(   "迁安市").address(address1));


    }

    /**
     * Copies the asset customConfigDir/<name> into the app's files directory and returns that path
     * for setCustomMapStylePath.
     */
    private String getCustomStyleFilePath(Context context, String customStyleFileName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String authDir = null;
        try {
            inputStream = context.getAssets().open("customConfigDir/" + customStyleFileName);
            // The whole asset is read in a single call, with available() used as the buffer size.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            authDir = context.getFilesDir().getAbsolutePath();
            File customStyleFile = new File(authDir + "/" + customStyleFileName);
            // Any existing copy is deleted and recreated, so each call writes a fresh file.
            if (customStyleFile.exists()) {
                customStyleFile.delete();
            }
            customStyleFile.createNewFile();
            outputStream = new FileOutputStream(customStyleFile);
            outputStream.write(buffer);
        } catch (IOException e) {
            Log.e("CustomMapDemo", "Copy custom style file failed", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("CustomMapDemo", "Close stream failed", e);
                // Only a failure while closing a stream returns null; in every other case the path
                // string is returned.
                return null;
            }
        }
        return (authDir + "/" + customStyleFileName);
    }
    /**
     * clear removes every overlay, including boundary lines, before the default pin is placed at a
     * fixed point.
     */
    public void addMarkers() {
        baiduMap.clear();
        LatLng ll = new LatLng(40.005286, 118.707547);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }
    /**
     * The boundary search is restarted because clear has just removed the boundary overlay.
     */
    public void addMarkers(double weidu,double jingdu) {
        baiduMap.clear();
        DistrictSearchOption districtSearchOption = new DistrictSearchOption();
        districtSearchOption.cityName("迁安市");
        mDistrictSearch.searchDistrict(districtSearchOption);
        LatLng ll = new LatLng(weidu, jingdu);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    /**
     * Unlike the other addMarkers methods, this adds a pin without clearing existing overlays.
     */
    public void addMarkers2(double weidu,double jingdu) {
        LatLng ll = new LatLng(weidu, jingdu);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    /**
     * Draws a fixed three-point polyline, 10 pixels wide, on top of existing overlays.
     */
    protected void addLine() {
        LatLng p1 = new LatLng(39.996585, 118.717092);
        LatLng p2 = new LatLng(39.989841, 118.694024);
        LatLng p3 = new LatLng(40.000786, 118.704516);
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(p1);
        points.add(p2);
        points.add(p3);
        //构建折线的Option对象
        OverlayOptions polylineOption = new PolylineOptions()
                .width(10)
                .color(0xAAFF0000)
                .points(points);
        //在地图上添加折线Option，用于显示
        baiduMap.addOverlay(polylineOption);
    }

    /**
     * Forwards the resume to the map view first, then starts a version check, so the update prompt
     * can appear every time the screen resumes.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        new Thread(runnableGetVersion).start();

    }
    /**
     * Written by the version thread and read by the Handler when it builds the update dialog.
     */
    String version,urlapk;
    String versiontips;
    /**
     * runnableLogin is created here at declaration; the other two are assigned in onCreate.
     */
    Runnable runnableWritejiqima,runnableGetVersion,runnableLogin=new Runnable() {
        @Override
        public void run() {
            login();
        }
    };
    ImageView ivabout;
    /**
     * Created with the activity so that onCreate can register it and onDestroy can unregister the
     * same instance.
     */
    MyLocationListener myLocationListener=new MyLocationListener();



    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * The search and the location client are released before the map view is destroyed; mMapView
     * is then set to null, which MyLocationListener checks before touching the map.
     */
    @Override
    protected void onDestroy() {
        mDistrictSearch.destroy();
        MyApplication.mLocationClient.stop();
        MyApplication.mLocationClient.unRegisterLocationListener(myLocationListener);
        baiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
    /**
     * Converts each location fix into MyLocationData for the map's location layer; fixes that
     * arrive after onDestroy are ignored because mMapView is null by then.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locData);
            }
        }
    }



    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Shows a toast for a failed search; the block below runs only on success.
        if (districtResult == null || districtResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "没有结果", Toast.LENGTH_LONG).show();
        }
        // 获取行政区域边界坐标点
        if (districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {

            // A null polyline list ends the callback without drawing or moving the camera.
            List<List<LatLng>> listlist = districtResult.getPolylines();
            if (listlist == null) {
                return;
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (List<LatLng> list : listlist) {
                OverlayOptions ooPolyline = new PolylineOptions().width(5)
                        .points(list).dottedLine(true).color(0xAAFF0000);
                baiduMap.addOverlay(ooPolyline);
                for (LatLng latLng : list) {
                    builder.include(latLng);
                }
                // The camera is reset inside the loop, so after the last ring the bounds cover the
                // points of every ring.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }

        }

    }






    /**
     * Guarded by isPermissionRequested, it asks at most once per instance, with request code 0; a
     * result with code 0 takes the else branch in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (!isPermissionRequested) {
                isPermissionRequested = true;
               ArrayList<String> permissions = new ArrayList<>();
                if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.INTERNET);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
                }
                if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                }
                if (checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (!permissions.isEmpty()) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                } else {

                    Log.i("ieliew","获取权限后计算机器码");
                }
            }
        }


    }
    /**
     * writejiqima makes network calls, so it runs on its own thread.
     */
    private void startWriteJiqima( ) {
        Log.i("ieliew","启动startwritejiqima");

    new Thread(runnableWritejiqima).start();

    }
    /**
     * Below API 23 the list stays empty, so the device-code thread starts at once; otherwise only
     * missing permissions are requested, with code 1024.
     */
    private void checkAndRequestPermission() {

            List<String> lackedPermission = new ArrayList<String>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!(checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.INTERNET);
                }
                if (!(checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.ACCESS_NETWORK_STATE);
                }
                if (!(checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
                }
                if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (!(checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.ACCESS_WIFI_STATE);
                }
                if (!(checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.CHANGE_WIFI_STATE);
                }
                if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }

            // 权限都已经有了，直接写入机器码
            if (lackedPermission.size() == 0) {
                Log.i("ieliew","在第一个地方启动startwritejiqima");

                startWriteJiqima();
            } else {
                // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(requestPermissions, 1024);
                }
            }

    }
    // 检查是否所有权限都已授予
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array returns true, because no entry is denied.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 此处为android 6.0以上动态授权的回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or any other request code, takes the else branch: it re-requests the
        // permissions, shows a toast, opens the app's settings page and finishes this activity.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            Log.i("ieliew","在第2个地方启动startwritejiqima");
            startWriteJiqima();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1024);
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();}
        }
    }






    /**
     * Performs a blocking GET, so every caller runs it on a background thread. A 200 response
     * returns the body as UTF-8; any other status logs the error body and returns null, and an
     * IOException also returns null.
     */
    public static String getJsonByInternet(String path){
        try {
            // Chinese characters are percent-encoded before building the URL; ASCII characters,
            // including ? & and =, are left as they are.
            String pa=encode(path.trim());
            URL url = new URL(pa.trim());
            HttpURLConnection httpURLConnection= (HttpURLConnection) url.openConnection();
            if (200==httpURLConnection.getResponseCode()){
                InputStream  inputStream=httpURLConnection.getInputStream();
                ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
                byte[] buffer=new byte[1024];
                int len=0;
                while (-1!=(len=inputStream.read(buffer))){
                    outputStream.write(buffer,0,len);
                    outputStream.flush();
                }
                inputStream.close();
                httpURLConnection.disconnect();
                Log.i("ieliew","运行到此001");

                // Bytes are collected first and decoded once, so a multi-byte character split
                // across two reads is still decoded whole.
                return outputStream.toString("utf-8");


            }else {
                Log.i("ieliew","运行到此004"+ httpURLConnection.getResponseCode());
                InputStream inputStream = httpURLConnection.getErrorStream();
                if (inputStream != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    while ( (line = br.readLine()) != null) {
                        sb.append(line);
                        sb.append("\r\n");
                    }
                    br.close();

                    Log.i("ieliew",sb.toString());
                }
                httpURLConnection.disconnect();
            }
        }catch (IOException e){
            e.printStackTrace();
            Log.i("ieliew","运行到此002");

        }
        Log.i("ieliew","运行到此003");

        return null;
    }
    /**
     * Replaces each character in the range U+4E00 to U+9FA5 with its UTF-8 percent encoding; for
     * "迁安市" each character becomes three %XX groups. The matcher scans the original string, so for
     * a character that appears twice replaceAll already handles both on its first match, and the
     * second match changes nothing.
     */
    public static String encode(String str) {
        try {
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(str);
            while(m.find()) {//判断含有中文字符
                String tmp = m.group();
                //URLEncoder.encode通过UTF-8把汉字转成ASCII码
                str = str.replaceAll(tmp, URLEncoder.encode(tmp ,"UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads the label string resource of the installed package; returns null if the package info
     * or the resource cannot be read.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            int label = pi.applicationInfo.labelRes;
            return context.getResources().getString(label);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 确定已安装软件的当前版本名称的方法。
     */
    public static String getVerName(Context context) {
        // Stays "" if the package lookup fails; that value is shown in the header and compared in
        // the version check.
        String verName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }



}
