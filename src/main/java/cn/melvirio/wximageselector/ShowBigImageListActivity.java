/*
 * Shows a list of images full screen in a pager, one zoomable SuperImageView per page, with Glide
 * loading each URL or path. A tap on an image closes the screen. onCreate finishes at once when
 * the "images" extra is missing or empty. Otherwise it clamps the "page" extra to a valid index,
 * and a counter such as "2/5" follows the selected page and is hidden when there is only one
 * image.
 */
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import cn.melvirio.aframework.widget.image.SuperImageView;
import cn.melvirio.xmm.R;

/**
 * 全屏翻页看大图 (可缩放), 单击关闭。
 * <p>
 * 传入: "images" ArrayList&lt;String&gt; 网址或本地路径, "page" 从第几张 (从 0 开始) 开始看。
 */
public class ShowBigImageListActivity extends Activity {

	private ArrayList<String> images;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getStringArrayListExtra("images");
		// finish alone does not stop onCreate, so the return skips setting up views for an empty
		// list.
		if (images == null || images.isEmpty()) {
			finish();
			return;
		}
		setContentView(R.layout.wx_activity_show_big_image_list);
		tv_index = (TextView) findViewById(R.id.wx_tv_big_image_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.wx_vp_big_image);
		viewPager.setAdapter(new BigImageAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Clamping keeps the start page in range. For example, page 7 with 5 images becomes 4, and
		// -2 becomes 0.
		int page = Math.max(0, Math.min(getIntent().getIntExtra("page", 0), images.size() - 1));
		viewPager.setCurrentItem(page, false);
		// showIndex is called directly so the counter is also set for the start page.
		showIndex(page);
	}

	private void showIndex(int position) {
		tv_index.setText((position + 1) + "/" + images.size());
		tv_index.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
	}

	private class BigImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SuperImageView imageView = new SuperImageView(container.getContext());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Glide.with(ShowBigImageListActivity.this).load(images.get(position)).dontAnimate().into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The Glide request is cleared before removal, so a pending load does not land on a
			// page that has left the pager.
			Glide.clear((View) object);
			container.removeView((View) object);
		}
	}
}
