/*
 * Drives the third main tab from end to end under Robolectric. A partner account logs in and opens
 * its school list, and from there the tests add or edit a school, read appointments and orders,
 * and publish an activity share. The static helpers at the top hold the shared steps: reaching the
 * tab or the management screen, handing a finished child activity's result back to its parent by
 * hand, writing fake media files into the cache directory, dragging the map, and querying the
 * backend over OkHttp to check uploads. Each test chains these helpers in the order the screens
 * open, and it idles the main looper or polls with waitUntil wherever data, dialogs or results
 * arrive later.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjt2325.cameralibrary.JCameraViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.wximageselector.entry.Image;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.second.activity.AddPartnerSuccessActivity;
import cn.melvirio.xmm.ui.third.activity.AddSchoolDataActivity;
import cn.melvirio.xmm.ui.third.activity.ChooseAddressActivity;
import cn.melvirio.xmm.ui.third.activity.OrderDetailsActivity;
import cn.melvirio.xmm.ui.third.activity.OrderManageActivity;
import cn.melvirio.xmm.ui.third.activity.SchoolAppointmentListActivity;
import cn.melvirio.xmm.ui.third.activity.SchoolInfoActivity;
import cn.melvirio.xmm.ui.third.activity.SchoolManageActivity;
import cn.melvirio.xmm.ui.third.activity.SearchAddressActivity;
import cn.melvirio.xmm.ui.third.activity.ShareManageActivity;
import cn.melvirio.xmm.widget.MyPhotoPickerGridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 学校页 (已审核的合伙人 1002), 学校管理, 预约, 订单, 活动分享. 课程见 CourseManageTest.
 */
@Config(qualifiers = "h1600dp")
public class SchoolTabTest extends AppTest {

    /** 登录, 打开第三个页卡 "我的学校" */
    static MainActivity schoolTab() {
        resetFastClick();// 上一个测试最后的点击不能挡住登录
        MainActivity main = loginToMain("13800000002");
        // Polls until the third tab button is shown, and only then taps it, so the tap does not go
        // to a view that is still hidden after login.
        waitUntil(() -> main.findViewById(R.id.btn_main_tab3).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.btn_main_tab3));
        // Returns only once a seeded school name is on screen, so callers can look up list rows at
        // once.
        waitUntil(() -> texts(main).contains("启明英语培训中心"));
        return main;
    }

    /** 我的学校 → 已审核的启明英语培训中心 → 学校管理 */
    static SchoolManageActivity manage() {
        MainActivity main = schoolTab();
        // The row is picked by its approved-status label, which the first test shows belongs to
        // the English training centre.
        tap(row(root(main), "已审核"));
        return open(main, SchoolManageActivity.class);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 点标题栏的菜单 (发布/保存), 被拒, 提示 toast */
    static void refused(Activity activity, String toast) {
        // The toast is compared exactly, so the expected text must match the validation message
        // character for character.
        tap(activity.findViewById(R.id.af_tv_menu));
        assertEquals(toast, lastToast());
    }

    /** child 关闭后把结果交回 parent */
    static void returnResult(Activity child, Activity parent) {
        // The parent's result handler is fed by hand. The helper waits for the child to be
        // finishing, then passes the child's own launch intent, result code and result data to the
        // parent.
        waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling the main looper lets the parent's handler finish its UI updates and follow-up
        // work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 相册里的一个文件 */
    static File media(String name) throws IOException {
        // Overwrites any earlier file of the same name. The bytes are only the text "media" plus
        // the name, so the file exists at a real path but is not real image or video data.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("media " + name).getBytes());
        return file;
    }

    /** 相册选好这些图片 */
    static Intent picked(String... names) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(media(name).getPath());
        }
        // For example, picked("a1.jpg", "a2.jpg") yields two cache paths under "select_result",
        // which the share screen later counts as 2 of 4.
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** 照片格子最后的 "+" */
    static void tapAddTile(MyPhotoPickerGridView grid) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// 格子按新的图片重新排好
        // The add tile is taken to be the grid's last child, which is why the grid is first
        // allowed to rebuild its children.
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_picker_add));
    }

    /** 相机替身拍一张照片交回 */
    static void takePhoto(Activity activity) {
        // Needs the upload chooser dialog to be open already, so callers run tapAddTile first.
        tap(latestDialog().findViewById(R.id.upload_by_camera));
        grantRequestedPermissions(activity);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera activity is built from the intent the screen just started, but it is only
        // created. returnResult then waits for it to be finishing before its result goes back.
        returnResult(Robolectric.buildActivity(JCameraViewActivity.class, camera).create().get(), activity);
    }

    /** 从相册选一段视频交回 */
    static File pickVideo(Activity activity, MyPhotoPickerGridView grid, String name) throws IOException {
        // Opens the chooser through the add tile, picks the album option, and answers the album
        // request with an Image of type video/mp4 that points at a fresh cache file.
        tapAddTile(grid);
        tap(latestDialog().findViewById(R.id.upload_by_album));
        File video = media(name);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("select_video", new Image(video.getPath(), 0, name, "video/mp4", 5000)));
        // Returns the file, so callers can compare its path with the grid's stored video path.
        return video;
    }

    /** 替身服务里这所学校的轮播第一项是视频, 视频和封面都是上传后的地址 */
    static void assertVideoUploaded(String schoolId) throws IOException {
        // Makes a blocking GET on the test thread with a new OkHttpClient. The school id is added
        // as the schoolid query parameter.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(API.GetSchoolInfoBySchoolId + "?schoolid=" + schoolId).build()).execute();
        // Walks data[0].schoolimg[0]. If any level is missing, the lookup throws and the test
        // fails.
        JSONObject video = JSON.parseObject(response.body().string()).getJSONArray("data").getJSONObject(0).getJSONArray("schoolimg").getJSONObject(0);
        assertEquals(0, video.getIntValue("type"));
        // Both addresses must point under /upload/, with .mp4 for the video and .jpg for the
        // cover. A local file path here fails the test.
        assertTrue(video.getString("url").matches(".*/upload/.*\\.mp4") && video.getString("fengmian_url").matches(".*/upload/.*\\.jpg"));
    }

    /** 在地图上拖动 (dx, dy) 像素, 等中心的图钉跳完 */
    static void drag(Activity activity, int dx, int dy) {
        View map = activity.findViewById(R.id.mMapView);
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t and start at (310, 200). For example, drag(choose,
        // -300, 0) moves straight to (10, 200) in one step and lifts there.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 310 + dx, 200 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 310 + dx, 200 + dy, 0));
        // A plain idle first runs the queued work from the touch. The timed idle then advances the
        // clock so delayed work after the gesture can run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** 带 viewPager 的页面里第 i 个页卡 */
    static View page(Activity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Works only for pagers backed by ZmPagerAdapter. Callers read the page's view inside
        // waitUntil, where the view may not be ready on the first poll.
        return ((ZmPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static View root(Activity activity) {
        // Searching from the decor view covers the whole window, the title bar included.
        return activity.getWindow().getDecorView();
    }

    /** 我的学校列表, 审核中的学校打开状态页, 已审核的打开学校管理 */
    @Test
    public void mySchoolsOpenStatusOrManagement() {
        MainActivity main = schoolTab();
        // Each school's row must show its own review status, found by the school name.
        assertTrue(texts(row(root(main), "启明英语培训中心")).contains("已审核"));
        assertTrue(texts(row(root(main), "星光美术工作室")).contains("审核中"));

        tap(row(root(main), "星光美术工作室"));
        // A school still under review opens the status page instead of management.
        assertTrue(texts(open(main, AddPartnerSuccessActivity.class)).contains("您上传的学校资料正在审核中！"));
        tap(row(root(main), "启明英语培训中心"));
        SchoolManageActivity manage = open(main, SchoolManageActivity.class);
        assertTrue(texts(manage).containsAll(Arrays.asList("学校管理", "课程管理", "预约记录", "订单管理", "分享管理")));
    }

    /** 添加学校: 缺哪项提示哪项; 地图上拖出地址, 滚轮选分类, 学校简介图文, 轮播图和视频; 发布后列表里多了这所学校 */
    @Test
    public void addSchool() throws Exception {
        MainActivity main = schoolTab();
        SchoolInfoActivity info = tapOpen(main, R.id.tv_add_school, SchoolInfoActivity.class);
        assertTrue(texts(info).containsAll(Arrays.asList("添加学校", "发布")));
        // Each refused toast names the first empty field. Filling one field after each check walks
        // the publish validation in its fixed order: name, service phone, contact name, contact
        // phone, bank card, then address.
        refused(info, "请输入学校名称");
        type(info, R.id.et_name, "晨曦美术学校");
        refused(info, "请输入客服电话");
        type(info, R.id.et_phone, "010-88886666");
        refused(info, "请输入联系人姓名");
        type(info, R.id.et_user_name, "王晨");
        refused(info, "请输入联系人电话");
        type(info, R.id.et_user_phone, "13900000009");
        refused(info, "请输入银行卡号");
        type(info, R.id.et_bank_no, "6222020200000005678");
        refused(info, "请选择学校地址");

        // 地图以当前位置 (天安门) 为中心; 向左拖 300 像素, 中心东移约 300 米, 逆地理编码得到最近的地点
        ChooseAddressActivity choose = tapOpen(info, R.id.tv_address, ChooseAddressActivity.class);
        waitUntil(() -> texts(choose).contains("天安门"));
        drag(choose, -300, 0);
        waitUntil(() -> texts(choose).contains("劳动人民文化宫"));
        tap(choose.findViewById(R.id.tv_confirm));
        returnResult(choose, info);
        // The address field gets the returned address string, not the place name shown on the map.
        assertEquals("北京市东城区天安门东侧", text(info, R.id.tv_address));
        refused(info, "请选择学校分类");

        // The tap is repeated on each poll, because a tap before the categories load opens no
        // dialog.
        waitUntil(() -> {// 分类到了才弹滚轮
            tap(info.findViewById(R.id.tv_category));
            return latestDialog() != null && latestDialog().isShowing();
        });
        ((WheelView) latestDialog().findViewById(R.id.af_wheel_view)).setCurrentItem(1);
        clickInDialog("确定");
        assertEquals("艺术培训", text(info, R.id.tv_category));// 第一项 "全部" 不在滚轮里

        // 学校简介: 一段配图, 再加一段
        AddSchoolDataActivity data = tapOpen(info, R.id.tv_data1, AddSchoolDataActivity.class);
        assertTrue(texts(data).contains("学校简介"));
        type(data, R.id.et_content, "十年少儿美术教学");
        tap(data.findViewById(R.id.iv_image));
        clickInDialog("从相册选择");
        // The album result carries the picked image as a file Uri in the intent's data.
        shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(media("intro.jpg"))));
        // Adds a second paragraph row, whose content box is then filled directly through ll_data's
        // second child.
        tap(data.findViewById(R.id.iv_add));
        ((LinearLayout) data.findViewById(R.id.ll_data)).getChildAt(1).<EditText>findViewById(R.id.et_content).setText("小班教学");
        tap(data.findViewById(R.id.af_tv_menu));
        // Saving the intro screen hands its paragraphs back to the school form.
        returnResult(data, info);

        type(info, R.id.et_content, "让每个孩子爱上画画");
        type(info, R.id.et_course, "素描、水彩、国画");
        // The other-info field is checked only after the content and course fields are filled.
        refused(info, "请输入其他信息");
        type(info, R.id.et_content_other, "周末全天上课");
        refused(info, "请上传学校轮播图");

        // 轮播图拍一张; 视频从相册选一段
        MyPhotoPickerGridView grid = info.findViewById(R.id.mPhotoPickerGridView);
        tapAddTile(grid);
        takePhoto(info);
        File video = pickVideo(info, grid, "clip_school.mp4");
        // The video is kept apart from the photos, so the grid still counts one photo.
        assertEquals(1, grid.getPhotoPaths().size());
        assertEquals(video.getPath(), grid.getVideoPath());
        // 视频在第一格: 点第二格的照片, 大图从这张照片 (第 0 张) 看起
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(grid.getChildAt(1).findViewById(R.id.iv_picker_add));
        // A missing "page" extra reads as -1 and fails.
        assertEquals(0, started(info, ShowBigImageListActivity.class).getIntExtra("page", -1));

        // 发布: 封面、视频、图片依次上传, 再提交; 列表刷新
        tap(info.findViewById(R.id.af_tv_menu));
        // Publishing finishes the form, and its result makes the main list reload.
        returnResult(info, main);
        waitUntil(() -> texts(main).contains("晨曦美术学校"));
        View added = row(root(main), "晨曦美术学校");
        assertTrue(texts(added).contains("审核中"));
        RecyclerView list = (RecyclerView) added.getParent();
        // The row's parent is the list, and the adapter item at the row's position gives the new
        // school's id for the server check.
        assertVideoUploaded(((UserSchoolList) ((BaseQuickAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(added))).id);
    }

    /** 地图拖到附近没有地点处: 提示没找到, 地址不变. 学校资料段落: 全空不让保存; "+" 加行, "-" 删行; 没有图直接带回 */
    @Test
    public void addSchoolPartsRefuseEmptyInput() {
        SchoolInfoActivity info = tapOpen(schoolTab(), R.id.tv_add_school, SchoolInfoActivity.class);
        ChooseAddressActivity choose = tapOpen(info, R.id.tv_address, ChooseAddressActivity.class);
        waitUntil(() -> texts(choose).contains("天安门"));
        drag(choose, 0, 12000);// 中心北移 12 公里
        waitToast("没有找到检索结果");
        // With no search result, the shown place name stays at its first value.
        assertEquals("天安门", text(choose, R.id.tv_name));
        tap(choose.findViewById(R.id.tv_confirm));
        returnResult(choose, info);
        // The address handed back differs from the place name shown on the map.
        assertEquals("北京市东城区东长安街", text(info, R.id.tv_address));

        AddSchoolDataActivity data = tapOpen(info, R.id.tv_data2, AddSchoolDataActivity.class);
        assertTrue(texts(data).contains("学校动态"));
        // A screen where every paragraph is empty cannot be saved.
        refused(data, "请先完善内容");
        LinearLayout rows = data.findViewById(R.id.ll_data);
        tap(data.findViewById(R.id.iv_add));
        tap(rows.getChildAt(0).findViewById(R.id.iv_add));
        // The top add icon adds a row, and the first row's icon then removes one, so the count
        // ends at 1.
        assertEquals(1, rows.getChildCount());
        type(data, R.id.et_content, "暑期班开始报名");
        tap(data.findViewById(R.id.af_tv_menu));
        // With no image to upload, the screen sets RESULT_OK right away, and the text comes back
        // in the "data" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        assertTrue(shadowOf(data).getResultIntent().getStringExtra("data").contains("暑期班开始报名"));
    }

    /** 修改学校资料: 带出原资料; 地址改用搜索选, 加拍一张轮播图, 加一段视频; 保存只上传新图和视频 */
    @Test
    public void editSchool() throws Exception {
        SchoolManageActivity manage = manage();
        SchoolInfoActivity info = tapOpen(manage, R.id.rl_school_manage, SchoolInfoActivity.class);
        waitUntil(() -> "启明英语培训中心".equals(text(info, R.id.et_name)));
        assertTrue(texts(info).containsAll(Arrays.asList("学校资料", "保存", "010-65550001", "外语培训", "北京市东城区东长安街1号")));
        // A null key listener means the bank card field cannot be edited when changing an existing
        // school.
        assertNull(((EditText) info.findViewById(R.id.et_bank_no)).getKeyListener());
        assertEquals(View.GONE, info.findViewById(R.id.ll_school_user).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_school_other).getVisibility());
        MyPhotoPickerGridView grid = info.findViewById(R.id.mPhotoPickerGridView);
        // The school's two existing photos are loaded into the grid.
        assertEquals(2, grid.getPhotoPaths().size());

        ChooseAddressActivity choose = tapOpen(info, R.id.tv_address, ChooseAddressActivity.class);
        SearchAddressActivity search = tapOpen(choose, R.id.tv_search, SearchAddressActivity.class);
        type(search, R.id.et_search, "故宫");
        // The search starts from the keyboard's search action, not from a button.
        search.<EditText>findViewById(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(search).contains("故宫博物院"));
        tap(row(root(search), "故宫博物院"));
        // The chosen place passes back through two screens: search to map, then map to form.
        returnResult(search, choose);
        tap(choose.findViewById(R.id.tv_confirm));
        returnResult(choose, info);
        tapAddTile(grid);
        takePhoto(info);
        pickVideo(info, grid, "clip_edit.mp4");
        tap(info.findViewById(R.id.af_tv_menu));
        waitUntil(info::isFinishing);
        // The edit form sends only the new video. The upload is checked on school 2001 on the
        // server.
        assertVideoUploaded("2001");

        // 再打开: 新地址; 原来两张图地址不变, 只有新拍的是上传后的地址
        SchoolInfoActivity again = tapOpen(manage, R.id.rl_school_manage, SchoolInfoActivity.class);
        waitUntil(() -> "北京市东城区景山前街4号".equals(text(again, R.id.tv_address)));
        List<String> photos = again.<MyPhotoPickerGridView>findViewById(R.id.mPhotoPickerGridView).getPhotoPaths();
        assertEquals(3, photos.size());
        assertTrue(photos.get(0).endsWith("/files/school1.png") && photos.get(1).endsWith("/files/course1.png"));
        assertTrue(photos.get(2).contains("/upload/"));
    }

    /** 预约记录 (本校的, 新的在前, 姓名、电话、时间); 订单按状态分三个页卡, 关键字搜索刷新所有页卡; 订单详情 */
    @Test
    public void appointmentsOrdersAndDetails() {
        SchoolManageActivity manage = manage();
        SchoolAppointmentListActivity records = tapOpen(manage, R.id.rl_wallet_manage, SchoolAppointmentListActivity.class);
        waitUntil(() -> texts(records).contains("陈先生"));
        List<String> texts = texts(records);
        assertTrue(texts.containsAll(Arrays.asList("预约记录", "13900000009", "孙丽", "13800000006", "张小明", "13800000001")));
        // Newest first: the three names must appear in this order across the list.
        assertTrue(texts.indexOf("陈先生") < texts.indexOf("孙丽") && texts.indexOf("孙丽") < texts.indexOf("张小明"));
        // The text right after a phone number is that appointment's time.
        assertTrue(texts.get(texts.indexOf("13900000009") + 1).endsWith(" 09:15:00"));
        assertEquals(1, Collections.frequency(texts, "张小明"));// 别的学校的预约不在这里

        OrderManageActivity orders = tapOpen(manage, R.id.rl_order_manage, OrderManageActivity.class);
        // Each page loads on its own, so all three are awaited together.
        waitUntil(() -> texts(page(orders, 0)).contains("少儿英语启蒙班") && texts(page(orders, 1)).contains("新概念英语第一册")
                && texts(page(orders, 2)).contains("雅思冲刺班"));
        assertTrue(texts(orders).containsAll(Arrays.asList("已购课程", "使用中", "已结业")));
        assertTrue(texts(page(orders, 0)).containsAll(Arrays.asList("购买用户：小明", "购买用户：孙同学", "少儿英语启蒙班")));
        List<String> using = texts(page(orders, 1));
        assertTrue(using.containsAll(Arrays.asList("购买用户：小明", "使用中", "新概念英语第一册", "系统学习语法和词汇", "¥ 1500.00", "¥ 1800.00")));
        assertTrue(!using.contains("少儿英语启蒙班") && texts(page(orders, 2)).contains("已结业"));

        type(orders, R.id.et_search, "孙");
        tap(orders.findViewById(R.id.tv_search));
        // The whole activity is searched, so no page may still show the other buyer after
        // filtering.
        waitUntil(() -> !texts(orders).contains("购买用户：小明") && texts(page(orders, 0)).contains("购买用户：孙同学"));
        // An empty keyword clears the filter, and the in-use page refills.
        type(orders, R.id.et_search, "");
        tap(orders.findViewById(R.id.tv_search));
        waitUntil(() -> texts(page(orders, 1)).contains("新概念英语第一册"));

        tap(row(page(orders, 1), "新概念英语第一册"));
        OrderDetailsActivity details = open(orders, OrderDetailsActivity.class);
        waitUntil(() -> texts(details).contains("XMM4002"));
        assertTrue(texts(details).containsAll(Arrays.asList("订单详情", "张小明", "1500.00元", "13800000001", "新概念英语第一册",
                "启明英语培训中心", "北京市东城区东长安街1号", "总共36节课", "90分钟", "9-14 岁", "使用中", "支付宝")));
        tap(details.findViewById(R.id.tv_school_distance));
        // The test device has no map app installed, so tapping the distance shows a toast.
        assertEquals("您的手机未安装地图应用", lastToast());
    }

    /** 活动分享: 学校信息; 缺内容、缺图片各有提示; 发布后弹出分享框, 分享后关闭页面 */
    @Test
    public void publishActivityShare() throws Exception {
        ShareManageActivity share = tapOpen(manage(), R.id.rl_share_manage, ShareManageActivity.class);
        waitUntil(() -> texts(share).contains("启明英语培训中心"));
        assertTrue(texts(share).contains("活动分享") && text(share, R.id.tv_join_time).startsWith("入驻时间："));
        // The usage time must be digits followed by the day unit.
        assertTrue(text(share, R.id.tv_use_time).matches("\\d+天"));

        refused(share, "请输入活动内容");
        type(share, R.id.et_content, "暑期班开课啦");
        refused(share, "请上传活动图片");
        tapAddTile(share.findViewById(R.id.mPhotoPickerGridView));
        grantRequestedPermissions(share);
        Intent album = shadowOf(share).getNextStartedActivity();
        // The album is opened with a limit of four images.
        assertEquals(4, album.getIntExtra("max_select_count", 0));
        shadowOf(share).receiveResult(album, Activity.RESULT_OK, picked("a1.jpg", "a2.jpg"));
        // The count uses full-width parentheses: picked over maximum.
        assertEquals("（2/4）", text(share, R.id.tv_image_count));

        tap(share.findViewById(R.id.af_tv_menu));
        // The share dialog is recognised by its WeChat button, not just by any showing dialog.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_share_wx) != null);
        tap(latestDialog().findViewById(R.id.tv_share_wx));
        // The screen is finishing right after the share tap, with no further idling.
        assertTrue(share.isFinishing());
    }
}
