/*
 * Course detail reply holding the course, its school, two image lists and recommended courses. Its
 * helpers turn missing parts into empty values for display.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseDetails implements Serializable {

    public int shoucangcount; // 收藏数量
    public CourseInfo kechenginfo; // 课程详情
    public SchoolList schoolinfo; // 所属驾校
    public List<CourseImg> kechengimg; // 课程图片
    public List<CourseImg> kechengimginfo; // 课程详情图片
    public List<CourseList> tuijianlist; // 推荐课程

    public String getId() {
        // Returns an empty string when the course info is missing.
        return kechenginfo != null ? kechenginfo.id : "";
    }

    public String getCollectFlag() {
        // Any positive count counts as collected; for example, 5 gives "1".
        return shoucangcount > 0 ? "1" : "0";
    }

    public void setCollectFlag(boolean isCollect) {
        // Overwrites the count with 1 or 0, so the real number of collections is lost after a
        // toggle.
        this.shoucangcount = isCollect ? 1 : 0;
    }

    /**
     * The detail images feed the photo list, while kechengimg feeds the cover image and the
     * banners.
     */
    public ArrayList<String> getPhotos() {
        ArrayList<String> photos = new ArrayList<>();
        if (kechengimginfo != null && kechengimginfo.size() > 0) {
            for (int i = 0; i < kechengimginfo.size(); i++) {
                photos.add(kechengimginfo.get(i).url);
            }
        }
        return photos;
    }

    public String getCourseImage() {
        String url = "";
        if (kechengimg != null && kechengimg.size() > 0) {
            url = kechengimg.get(0).url;
        }
        return url;
    }

    public List<BannerList> getBannerList() {
        List<BannerList> bannerList = new ArrayList<>();
        if (kechengimg != null && kechengimg.size() > 0) {
            for (int i = 0; i < kechengimg.size(); i++) {
                bannerList.add(new BannerList(kechengimg.get(i).url));
            }
        }
        return bannerList;
    }

}
