/*
 * Exercises the home dashboard and the school and course pages a logged-in user reaches from it.
 * Robolectric shadows are used to inspect started intents, toasts, dialogs, permission requests
 * and drawable resource ids. Most tests start from home(), which logs in and waits for the
 * dashboard data. Others build SignInActivity or CourseDetailsActivity directly with an id intent,
 * as list screens would. The tab and shownPage helpers reach into ViewPagers for a fragment's view
 * or the banner page on screen, and icon tells selected and normal stars apart by source resource
 * id.
 */
package cn.melvirio.xmm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.xmm.ui.first.activity.NearbySchoolListActivity;
import cn.melvirio.xmm.ui.first.activity.SchoolDetailsActivity;
import cn.melvirio.xmm.ui.first.activity.SignInActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCollectListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页, 附近学校, 学校页, 课程页, 打电话, 收藏 (用户 1001 小明, 位置取自定位替身: 天安门)
 */
@Config(qualifiers = "h2000dp")
public class HomeTest extends AppTest {

    /** 上一个测试最后的点击不能让这里的登录被当成连点 */
    @Before
    public void forgetLastClick() {
        resetFastClick();
    }

    @Test
    public void homeShowsDashboard() {
        MainActivity main = home();
        List<String> texts = texts(main);
        assertTrue(texts.contains("小明"));
        // 分类: 第一个 "全部" 挪到最后
        assertEquals(Arrays.asList("外语培训", "艺术培训", "体育运动", "学科辅导", "全部"), texts.subList(texts.indexOf("外语培训"), texts.indexOf("全部") + 1));
        // 最近的三所学校, 由近及远; 未审核的 星光美术 (state 0) 和较远的 悦音钢琴 不在其中
        assertTrue(texts.indexOf("启明英语培训中心") < texts.indexOf("飞跃篮球训练营"));
        // indexOf follows layout order, so rising indexes mean the nearer school is listed first.
        assertTrue(texts.indexOf("飞跃篮球训练营") < texts.indexOf("博学数学思维馆"));
        assertFalse(texts.contains("悦音钢琴艺术中心"));
        assertTrue(texts.contains("主要课程：少儿英语、雅思、新概念英语"));
        assertTrue(texts.contains("¥ 99.00 起"));
        // Amounts and counts depend on the seed, so only the text shape is matched, with two
        // decimals for the red-packet total.
        assertTrue(texts.stream().anyMatch(t -> t.matches("共得红包\\d+\\.\\d\\d元")));
        assertTrue(texts.stream().anyMatch(t -> t.matches("已连续签到\\d+天")));
        assertTrue(texts.stream().anyMatch(t -> t.matches("平台目前有 \\d+ 用户参与签到领红包")));
        // The sign-in strip's adapter holds seven entries.
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.rv_sign_in)).getAdapter().getItemCount());
        assertTrue(texts.stream().anyMatch(t -> t.contains(" 签到领取 ")));
        // The service phone from the home data is persisted through SpUtils under business_phone.
        assertEquals("010-65559999", SpUtils.getData(main, "business_phone", ""));
        // 附近学校 → 附近校区, 不带分类
        tap(main.findViewById(R.id.tv_nearby_school));
        // The nearby-schools entry starts its screen with no category id extra.
        assertNull(started(main, NearbySchoolListActivity.class).getStringExtra("id"));
    }

    @Test
    public void bannerOpensDetailPage() {
        MainActivity main = home();
        tap(shownPage(main.findViewById(R.id.mBanner)));
        WebViewActivity page = open(main, WebViewActivity.class);
        // Banner items open WebViewActivity with type 5 and the banner's id.
        assertEquals(5, page.getIntent().getIntExtra("type", 0));
        assertEquals("1", page.getIntent().getStringExtra("id"));
        // The page body arrives through loadDataWithBaseURL, which html() reads.
        waitUntil(() -> html(page).contains("暑期课程火热报名中"));
        assertTrue(texts(page).contains("详情"));
    }

    @Test
    public void adOpensDetailPage() {
        MainActivity main = home();
        // The ad image gets its click listener only after its data loads, so a tap before that
        // would start nothing.
        waitUntil(() -> main.findViewById(R.id.iv_partner_ad).hasOnClickListeners());
        tap(main.findViewById(R.id.iv_partner_ad));
        WebViewActivity page = open(main, WebViewActivity.class);
        // Ads use type 6, unlike banners' 5.
        assertEquals(6, page.getIntent().getIntExtra("type", 0));
        waitUntil(() -> html(page).contains("加入合伙人"));
    }

    @Test
    public void signInPageAdsOpenDetailPages() {
        loginToMain("13800000001");
        // 学员签到分享后回到的签到页 (ShareSchoolActivity 带着所选学校打开它)
        SchoolList school = new SchoolList();
        school.id = "2001";
        school.name = "启明英语培训中心";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class).putExtra("school", school);
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        waitUntil(() -> page.findViewById(R.id.iv_sign_in_ad_image2).hasOnClickListeners()
                && page.findViewById(R.id.iv_partner_ad).hasOnClickListeners());
        int[] views = {R.id.iv_sign_in_ad_image1, R.id.iv_sign_in_ad_image2, R.id.iv_partner_ad};
        String[] ads = {"11", "12", "21"};
        // views and ads are parallel arrays: view i must start the detail page with type 6 and ad
        // id i, so the partner ad maps to 21.
        for (int i = 0; i < views.length; i++) {
            tap(page.findViewById(views[i]));
            Intent detail = started(page, WebViewActivity.class);
            assertEquals(6, detail.getIntExtra("type", 0));
            assertEquals(ads[i], detail.getStringExtra("id"));
        }
    }

    @Test
    public void nearbySchoolsByCategoryAndSearch() {
        MainActivity main = home();
        // row finds the category tile by its label on the home screen.
        tap(row(main.getWindow().getDecorView(), "艺术培训"));
        NearbySchoolListActivity nearby = open(main, NearbySchoolListActivity.class);
        assertTrue(texts(nearby).contains("附近校区"));
        ViewPager pager = nearby.findViewById(R.id.viewPager);
        // The pager counts as ready once its adapter reports five pages.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // A short idle lets the pager move to the preselected page before its current item is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 点的分类 (艺术培训, 服务器顺序里第三个) 已选中, 只列这一类里已审核的学校
        assertEquals(2, pager.getCurrentItem());
        waitUntil(() -> texts(tab(pager, 2)).contains("悦音钢琴艺术中心"));
        assertFalse(texts(tab(pager, 2)).contains("星光美术工作室"));
        assertFalse(texts(tab(pager, 2)).contains("启明英语培训中心"));

        // 搜索: 每个页卡都按关键字重新加载
        EditText search = nearby.findViewById(R.id.et_search);
        search.setText("钢琴");
        tap(nearby.findViewById(R.id.tv_search));
        // Page 0 must both lose the English school and gain the piano school, so a stale list
        // cannot pass.
        waitUntil(() -> !texts(tab(pager, 0)).contains("启明英语培训中心") && texts(tab(pager, 0)).contains("悦音钢琴艺术中心"));
        waitUntil(() -> !texts(tab(pager, 1)).contains("启明英语培训中心"));

        // 空关键字用键盘的搜索键: 全部学校又回来
        search.setText("");
        // The search button was just tapped, so the fast-click guard is reset before the keyboard
        // action.
        resetFastClick();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(tab(pager, 0)).contains("启明英语培训中心"));

        tap(row(tab(pager, 0), "启明英语培训中心"));
        // The tapped row passes the school id 2001 to the details screen.
        assertEquals("2001", open(nearby, SchoolDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void schoolPageShowsDetailsAndFourTabs() {
        SchoolDetailsActivity school = school();
        List<String> texts = texts(school);
        assertTrue(texts.contains("十年专注少儿英语，外教小班授课"));
        assertTrue(texts.contains("主要课程：少儿英语、雅思、新概念英语"));
        assertTrue(texts.contains("北京市东城区东长安街1号"));
        // 393.00m is the distance from the fixed test location, with two decimals and a metre
        // unit.
        assertTrue(texts.contains("393.00m"));
        assertEquals("启明英语培训中心", ((TextView) school.findViewById(R.id.af_tv_title)).getText().toString());
        assertTrue(texts.containsAll(Arrays.asList("学校课程", "学校简介", "学校动态", "名师风采")));
        // 轮播图 (无视频) 点开大图, 从第一张看起
        tap(shownPage(school.findViewById(R.id.mBanner)));
        Intent gallery = started(school, ShowBigImageListActivity.class);
        // page 0 opens the gallery on the first image, and both banner images are passed along.
        assertEquals(0, gallery.getIntExtra("page", -1));
        assertEquals(2, gallery.getStringArrayListExtra("images").size());
        // 点距离导航: 本机没有地图应用
        tap(school.findViewById(R.id.tv_school_distance));
        // With no map app installed, a toast replaces the app chooser.
        assertEquals("您的手机未安装地图应用", lastToast());
        // 装了百度地图: 选它, 导航到学校
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a package under the map app's name through the shadow package manager makes
        // the chooser offer it.
        shadowOf(school.getPackageManager()).installPackage(baidu);
        tap(school.findViewById(R.id.tv_school_distance));
        clickInDialog("百度地图");
        Intent map = shadowOf(school).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        // The destination coordinates are written with six decimals.
        assertTrue(map.getDataString().contains("destination=latlng:39.911000,116.401000"));
        ViewPager pager = school.findViewById(R.id.viewPager);
        // Each of the four tabs loads on its own, so each is awaited separately.
        waitUntil(() -> texts(tab(pager, 0)).contains("少儿英语启蒙班"));
        waitUntil(() -> texts(tab(pager, 1)).contains("启明英语成立于 2014 年，专注 3-16 岁少儿英语教育。"));
        waitUntil(() -> texts(tab(pager, 2)).contains("暑期班开始报名，前 20 名赠送教材。"));
        waitUntil(() -> texts(tab(pager, 3)).contains("Emma 老师：英国籍，8 年少儿英语教学经验。"));
    }

    @Test
    public void collectAndUncollectSchool() {
        // 我的 → 我的收藏 → 收藏学校: 小明收藏了 飞跃篮球训练营
        ViewPager favourites = favourites().findViewById(R.id.viewPager);
        waitUntil(() -> texts(tab(favourites, 1)).contains("飞跃篮球训练营"));
        tap(row(tab(favourites, 1), "飞跃篮球训练营"));
        // The details screen is started from the activity that hosts the favourites fragment,
        // taken from the tab view's context.
        SchoolDetailsActivity school = open((Activity) tab(favourites, 1).getContext(), SchoolDetailsActivity.class);
        ImageView star = school.findViewById(R.id.af_iv_menu);
        // icon compares the resource a drawable was created from, which tells the selected star
        // from the normal one.
        waitUntil(() -> icon(star.getDrawable()) == R.drawable.collect_selected);
        tap(star);
        waitUntil(() -> icon(star.getDrawable()) == R.drawable.collect_normal);
        // 收藏列表随 CollectEvent(1) 重新加载
        waitUntil(() -> !texts(tab(favourites, 1)).contains("飞跃篮球训练营"));
        tap(star);
        waitUntil(() -> icon(star.getDrawable()) == R.drawable.collect_selected);
        waitUntil(() -> texts(tab(favourites, 1)).contains("飞跃篮球训练营"));
    }

    @Test
    public void coursePageAndTakenDownCourse() {
        SchoolDetailsActivity school = school();
        ViewPager pager = school.findViewById(R.id.viewPager);
        waitUntil(() -> texts(tab(pager, 0)).contains("英语口语暑期班"));
        // 已下架的课程在列表里带 已下架 标记, 点不开
        assertTrue(texts(row(tab(pager, 0), "英语口语暑期班")).contains("已下架"));
        assertFalse(texts(row(tab(pager, 0), "少儿英语启蒙班")).contains("已下架"));
        // A taken-down row only shows a toast, and no activity is started, so
        // getNextStartedActivity returns null.
        tap(row(tab(pager, 0), "英语口语暑期班"));
        assertEquals("课程已下架", lastToast());
        assertNull(shadowOf(school).getNextStartedActivity());

        tap(row(tab(pager, 0), "少儿英语启蒙班"));
        CourseDetailsActivity course = open(school, CourseDetailsActivity.class);
        // The payment count appears only once the course data has arrived.
        waitUntil(() -> texts(course).contains("2人付款"));
        List<String> texts = texts(course);
        assertTrue(texts.containsAll(Arrays.asList("¥ 1980.00", "¥ 2680.00", "总共24节课", "每周六 10:00", "60分钟", "4-8 岁", "启明英语培训中心")));
        TextView buy = course.findViewById(R.id.tv_course_buy);
        assertEquals("立即购买", buy.getText().toString());
        // A course that is on sale has an enabled buy button.
        assertTrue(buy.isEnabled());
        tap(shownPage(course.findViewById(R.id.mBanner)));
        started(course, ShowBigImageListActivity.class);
        // 学校卡片回到学校页
        tap(course.findViewById(R.id.ll_school));
        // The school card passes the school id back to the school page.
        assertEquals("2001", open(course, SchoolDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void takenDownOrMissingCourse() {
        loginToMain("13800000001");
        // 从收藏等列表打开已下架的课程: 购买按钮是 "已下架", 不能点
        CourseDetailsActivity course = course("3103");
        TextView buy = course.findViewById(R.id.tv_course_buy);
        waitUntil(() -> "已下架".equals(buy.getText().toString()));
        assertFalse(buy.isEnabled());
        // 请求失败 (课程不存在): 提示后关闭
        CourseDetailsActivity missing = course("9999");
        waitToast("课程已下架");
        assertTrue(missing.isFinishing());
    }

    @Test
    public void callTheSchool() {
        loginToMain("13800000001");
        CourseDetailsActivity course = course("3101");
        waitUntil(() -> texts(course).contains("2人付款"));
        tap(course.findViewById(R.id.tv_course_phone));
        // Tapping the phone asks for CALL_PHONE first, and the confirm dialog appears only after
        // it is granted.
        assertTrue(Arrays.asList(shadowOf(course).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        grantRequestedPermissions(course);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("咨询电话", "010-65550001")));
        clickInDialog("拨打");
        Intent call = shadowOf(course).getNextStartedActivity();
        // ACTION_CALL dials directly instead of opening the dialer, which is why the permission is
        // needed.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65550001", call.getDataString());
    }

    @Test
    public void callRefusedWithoutPermission() {
        loginToMain("13800000001");
        CourseDetailsActivity course = course("3101");
        waitUntil(() -> texts(course).contains("2人付款"));
        tap(course.findViewById(R.id.tv_course_phone));
        String[] asked = shadowOf(course).getLastRequestedPermission().requestedPermissions;
        // A denial is fed straight into onRequestPermissionsResult with the permissions just
        // requested. Idling the main looper then lets the refusal toast post.
        course.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请开启拨打电话权限", lastToast());
    }

    @Test
    public void collectAndUncollectCourse() {
        // 我的收藏 → 收藏课程: 小明收藏了 雅思冲刺班
        ViewPager favourites = favourites().findViewById(R.id.viewPager);
        waitUntil(() -> texts(tab(favourites, 0)).contains("雅思冲刺班"));
        tap(row(tab(favourites, 0), "雅思冲刺班"));
        CourseDetailsActivity course = open((Activity) tab(favourites, 0).getContext(), CourseDetailsActivity.class);
        ImageView star = course.findViewById(R.id.af_iv_menu);
        TextView collect = course.findViewById(R.id.tv_course_collect);
        waitUntil(() -> icon(star.getDrawable()) == R.drawable.collect_selected);
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above the
        // text.
        assertEquals(R.drawable.ic_collect_selected, icon(collect.getCompoundDrawables()[1]));
        // 标题栏的星: 取消收藏, 列表里没了
        tap(star);
        waitUntil(() -> icon(star.getDrawable()) == R.drawable.collect_normal);
        assertEquals(R.drawable.ic_collect_normal, icon(collect.getCompoundDrawables()[1]));
        waitUntil(() -> !texts(tab(favourites, 0)).contains("雅思冲刺班"));
        // 底部的 收藏: 又收藏了
        tap(collect);
        waitUntil(() -> icon(collect.getCompoundDrawables()[1]) == R.drawable.ic_collect_selected);
        // The bottom button and the title star stay in sync, each showing the other's change.
        assertEquals(R.drawable.collect_selected, icon(star.getDrawable()));
        waitUntil(() -> texts(tab(favourites, 0)).contains("雅思冲刺班"));
    }

    // ---- 帮手 ----

    /** 小明登录, 等首页 (第一个页卡) 的数据都到了 */
    private static MainActivity home() {
        MainActivity main = loginToMain("13800000001");
        // 393.00m: 学校列表已按定位替身给的位置重新加载
        waitUntil(() -> texts(main).containsAll(Arrays.asList("393.00m", "博学数学思维馆", "全部")));
        return main;
    }

    /** 我的 → 我的收藏 */
    private static UserCollectListActivity favourites() {
        MainActivity main = loginToMain("13800000001");
        // The fourth main tab holds the entry that opens the favourites list.
        tap(main.findViewById(R.id.btn_main_tab4));
        tap(main.findViewById(R.id.tv_user_collect));
        return open(main, UserCollectListActivity.class);
    }

    /** 首页点 启明英语培训中心 那一行, 打开学校页 */
    private static SchoolDetailsActivity school() {
        MainActivity main = home();
        tap(row(main.getWindow().getDecorView(), "启明英语培训中心"));
        SchoolDetailsActivity school = open(main, SchoolDetailsActivity.class);
        // The slogan marks that the school data has loaded.
        waitUntil(() -> texts(school).contains("十年专注少儿英语，外教小班授课"));
        return school;
    }

    /** 像从列表 (收藏, 我的课程) 那样打开课程页 */
    private static CourseDetailsActivity course(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("id", id);
        // setup() runs the lifecycle through resume, so the page is live when returned.
        return Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
    }

    /** ViewPager 第 i 个页卡的界面 */
    private static View tab(ViewPager pager, int i) {
        // Reads the view of the fragment the adapter returns for position i. Fragment.getView is
        // null until that fragment has created its view.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        return fragment.getView();
    }

    /** 轮播图正显示的那一页 */
    private static View shownPage(View banner) {
        // The banner's first child is its ViewPager. The page on screen is the child whose left
        // edge equals the pager's horizontal scroll; for example, scrollX 0 picks the page laid
        // out at 0. If none lines up, the test fails.
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String html(WebViewActivity page) {
        WebView web = page.findViewById(R.id.mWebView);
        // Reads an empty string when nothing has been loaded yet.
        return String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    private static int icon(Drawable drawable) {
        // Robolectric records the resource id each drawable was created from, so states can be
        // compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
