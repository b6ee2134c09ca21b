/*
 * Drives one school's course-management screens against a test server that is restarted before
 * each test. The tests cover the on-sale and taken-down lists, adding a course, taking a course
 * down and deleting it, changing a sort number, and editing and re-listing a course. Each test
 * enters through courses(), which returns only after both list pages show names. The helpers read
 * course names by walking each page's view tree, so the assertions follow what is on screen and in
 * row order.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melvirio.xmm.ui.third.activity.AddCourseActivity;
import cn.melvirio.xmm.ui.third.activity.CourseManageActivity;
import cn.melvirio.xmm.widget.MyPhotoPickerGridView;

import static cn.melvirio.xmm.SchoolTabTest.manage;
import static cn.melvirio.xmm.SchoolTabTest.page;
import static cn.melvirio.xmm.SchoolTabTest.picked;
import static cn.melvirio.xmm.SchoolTabTest.refused;
import static cn.melvirio.xmm.SchoolTabTest.tapAddTile;
import static cn.melvirio.xmm.SchoolTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 课程管理 (学校 2001 的课程)
 */
@Config(qualifiers = "h1600dp")
public class CourseManageTest extends AppTest {

    /** 每个测试都从种子数据开始 */
    @Before
    public void freshData() throws Exception {
        // The tests here add, move and delete courses, so a fresh server stops one test's changes
        // from leaking into the next.
        startServer();
    }

    /** 学校管理 → 课程管理, 等两个列表都到了 */
    static CourseManageActivity courses() {
        // Goes through the school-management screen from manage() and expects the
        // course-management entry to start CourseManageActivity.
        CourseManageActivity activity = tapOpen(manage(), R.id.rl_course_manage, CourseManageActivity.class);
        // The two pages load separately, so both are awaited before any lookup. This needs the
        // seed data to have at least one course on each page.
        waitUntil(() -> !names(activity, 0).isEmpty() && !names(activity, 1).isEmpty());
        return activity;
    }

    /** 页卡 (0 销售中, 1 已下架) 里的课程名, 按列表顺序 */
    static List<String> names(CourseManageActivity activity, int i) {
        List<String> out = new ArrayList<>();
        collectNames(page(activity, i), out);
        return out;
    }

    /**
     * Pre-order walk: a matching view is recorded before its children are visited, so names come
     * out in layout order. Views that are not ViewGroups fail the instanceof test and add no
     * children.
     */
    static void collectNames(View view, List<String> out) {
        if (view.getId() == R.id.tv_course_name) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectNames(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** 点页卡 i 里某课程那一行的按钮 */
    static void tapRow(CourseManageActivity activity, int i, String course, String button) {
        // The button is looked up inside the row returned for the course, so the label only has to
        // be unique within that row.
        tap(find(row(page(activity, i), course), button));
    }

    /** 添加课程: 缺项各有提示, 价格最多两位小数, 结束日期晚于开始, 1–5 张图; 发布后出现在销售中 */
    @Test
    public void addCourse() throws Exception {
        CourseManageActivity activity = courses();
        AddCourseActivity add = tapOpen(activity, R.id.tv_add_course, AddCourseActivity.class);
        assertTrue(texts(add).containsAll(Arrays.asList("添加课程", "发布")));

        // Each refused call checks the prompt for the first missing field. The field is then
        // filled, so the next check reaches the following item.
        refused(add, "请输入课程名称");
        type(add, R.id.et_name, "少儿口语小班");
        refused(add, "请输入平台价");
        type(add, R.id.et_price, "99.999");
        // The price field keeps at most two digits after the point: 99.999 is cut to 99.99.
        assertEquals("99.99", text(add, R.id.et_price));
        refused(add, "请输入原价");
        type(add, R.id.et_old_price, "199.5");
        // After the original price, the next item reported is the carousel image. Count and age
        // are then filled without asserting a prompt for them.
        refused(add, "请上传课程轮播图");
        type(add, R.id.et_course_count, "12");
        type(add, R.id.et_course_age, "6-10 岁");

        tap(add.findViewById(R.id.tv_date_end));
        // The end picker refuses to open until a start date exists.
        assertEquals("请先选择开始时间", lastToast());
        tap(add.findViewById(R.id.tv_date_start));
        ((DatePicker) latestDialog().findViewById(R.id.af_date_picker)).updateDate(2030, 8, 1);
        tap(latestDialog().findViewById(R.id.af_tv_dialog_confirm));
        // 选好开始日期, 结束日期的选择框随即打开, 最早只能是第二天
        DatePicker end = latestDialog().findViewById(R.id.af_date_picker);
        // DatePicker months are zero-based, so month index 8 shows as 09. Asking for the start day
        // itself leaves the picker on day 2, because its minimum is the day after the start.
        end.updateDate(2030, 8, 1);
        assertEquals(2, end.getDayOfMonth());
        tap(latestDialog().findViewById(R.id.af_tv_dialog_confirm));
        assertEquals("2030-09-01", text(add, R.id.tv_date_start));
        assertEquals("2030-09-02", text(add, R.id.tv_date_end));

        // 图片从相册选, 最多 5 张: 选框只让选剩下的张数
        MyPhotoPickerGridView grid = add.findViewById(R.id.mPhotoPickerGridView);
        // The album intent is read only after the requested permissions are granted.
        tapAddTile(grid);
        grantRequestedPermissions(add);
        Intent album = shadowOf(add).getNextStartedActivity();
        // With no images the limit is 5. After two are picked it becomes 5 - 2 = 3, which matches
        // the 2/5 counter.
        assertEquals(5, album.getIntExtra("max_select_count", 0));
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, picked("c1.jpg", "c2.jpg"));
        assertEquals("（2/5）", text(add, R.id.tv_image_count));
        tapAddTile(grid);
        assertEquals(3, shadowOf(add).getNextStartedActivity().getIntExtra("max_select_count", 0));

        // The title-bar menu view publishes, and the screen is expected to finish once the course
        // is accepted.
        tap(add.findViewById(R.id.af_tv_menu));
        waitUntil(add::isFinishing);
        waitUntil(() -> names(activity, 0).contains("少儿口语小班"));
        // Prices come back with two decimals, so 199.5 shows as 199.50, and a new course has 0
        // payments.
        assertTrue(texts(row(page(activity, 0), "少儿口语小班")).containsAll(Arrays.asList("¥ 99.99", "¥ 199.50", "0人付款")));
    }

    /** 销售中 / 已下架两个列表, 各带自己的按钮; 下架; 确认后删除 (取消则不删) */
    @Test
    public void courseListsTakeDownAndDelete() {
        CourseManageActivity activity = courses();
        assertTrue(texts(activity).containsAll(Arrays.asList("课程管理", "销售中", "已下架")));
        assertEquals(Arrays.asList("英语绘本体验课", "少儿英语启蒙班", "雅思冲刺班", "新概念英语第一册"), names(activity, 0));
        assertEquals(Arrays.asList("英语口语暑期班"), names(activity, 1));
        // On-sale rows carry take-down and sort buttons, and taken-down rows carry list and
        // delete. Each kind of row is also checked for the absence of the other pair.
        List<String> onSale = texts(row(page(activity, 0), "雅思冲刺班"));
        assertTrue(onSale.containsAll(Arrays.asList("8 周冲刺 6.5 分", "¥ 4800.00", "¥ 6000.00", "1人付款", "下架", "排序")));
        assertFalse(onSale.contains("上架") || onSale.contains("删除"));
        List<String> off = texts(row(page(activity, 1), "英语口语暑期班"));
        assertTrue(off.containsAll(Arrays.asList("上架", "删除")) && !off.contains("下架") && !off.contains("排序"));

        tapRow(activity, 0, "英语绘本体验课", "下架");
        // 两个列表都刷新: 课程从销售中移到已下架
        waitUntil(() -> names(activity, 1).contains("英语绘本体验课") && !names(activity, 0).contains("英语绘本体验课"));

        tapRow(activity, 1, "英语绘本体验课", "删除");
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("确定删除该课程？"));
        clickInDialog("取消");
        // This second tap finds the row only because cancel left the course in place.
        tapRow(activity, 1, "英语绘本体验课", "删除");
        clickInDialog("确定");
        // The other taken-down course is also awaited, which shows that delete removed only the
        // chosen one.
        waitUntil(() -> !names(activity, 1).contains("英语绘本体验课") && names(activity, 1).contains("英语口语暑期班"));
    }

    /** 改排序号: 框里带出原来的号; 空着不让确定, 服务器不收的号给出它的提示; 改成 9 后排到最后 */
    @Test
    public void changeSortNumber() {
        CourseManageActivity activity = courses();
        tapRow(activity, 0, "少儿英语启蒙班", "排序");
        EditText sort = latestDialog().findViewById(R.id.et_content);
        // The dialog is prefilled with the course's current number, 1 in the seed.
        assertEquals("1", sort.getText().toString());
        sort.setText("");
        clickInDialog("确定");
        // An empty field is refused locally, so the toast is read at once.
        assertEquals("请输入排序号", lastToast());
        sort.setText("1234567");
        clickInDialog("确定");
        // A seven-digit number passes the local check. The refusal then comes from the server
        // asynchronously, hence waitToast.
        waitToast("请输入正确的排序号");
        tapRow(activity, 0, "少儿英语启蒙班", "排序");
        ((EditText) latestDialog().findViewById(R.id.et_content)).setText("9");
        clickInDialog("确定");
        // After saving 9, the course must be the last on-sale name.
        waitUntil(() -> {
            List<String> names = names(activity, 0);
            return names.get(names.size() - 1).equals("少儿英语启蒙班");
        });
    }

    /** 已下架的课程: 上架 → 编辑课程 (带出原资料) → 发布后回到销售中 */
    @Test
    public void editAndRelist() {
        CourseManageActivity activity = courses();
        tapRow(activity, 1, "英语口语暑期班", "上架");
        // Listing a taken-down course opens the edit screen instead of listing it at once.
        AddCourseActivity edit = open(activity, AddCourseActivity.class);
        // The form is filled from a server response, so the name is awaited.
        waitUntil(() -> "英语口语暑期班".equals(text(edit, R.id.et_name)));
        assertTrue(texts(edit).containsAll(Arrays.asList("编辑课程", "980.00", "1280.00", "10", "每天 14:00", "8-12 岁")));
        assertEquals(1, ((MyPhotoPickerGridView) edit.findViewById(R.id.mPhotoPickerGridView)).getPhotoPaths().size());
        // Only the price changes. Publishing moves the course back to on sale, shown as 880.00.
        type(edit, R.id.et_price, "880");
        tap(edit.findViewById(R.id.af_tv_menu));
        waitUntil(edit::isFinishing);
        waitUntil(() -> names(activity, 0).contains("英语口语暑期班") && !names(activity, 1).contains("英语口语暑期班"));
        assertTrue(texts(row(page(activity, 0), "英语口语暑期班")).contains("¥ 880.00"));
    }
}
