/*
 * Adds image picking to the base activity. openCamera asks for the camera permission, then has the
 * camera write into a new cache file shared through a FileProvider. openAlbum lets the user pick
 * from the media store. onActivityResult turns either result into a local file, records it in
 * tempFiles and passes it to the subclass. The pending camera path survives activity recreation
 * through the saved state.
 */
package cn.melvirio.aframework.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.xmm.R;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 可以拍照或从相册选择图片的 Activity: dialogUpload.showDialog() 弹出选择框,
 * 选好的图片复制成本地文件后通过 getImageBitmap(Uri, String, Bitmap) 回调.
 * 产生的文件在页面销毁时删除(isDeleteFile() 返回 false 时保留).
 */
public abstract class AfImageActivity<P extends BasePresenter> extends AfActivity<P> {

    // 不和子类自己的请求码(1、2、3、11、12、裁剪 203)冲突
    private static final int REQUEST_CAMERA = 0x1A1;
    private static final int REQUEST_ALBUM = 0x1A2;
    /**
     * Longest side, in pixels, that uriToBitmap allows before it halves the decode size again.
     */
    private static final int MAX_SIZE = 1280;

    /**
     * 选择图片的对话框(拍照 / 从相册选择)
     */
    protected BaseDialog dialogUpload;
    private File cameraFile;
    /**
     * Files from onActivityResult and bitmapToFile, deleted in onDestroy when isDeleteFile allows.
     */
    private final List<File> tempFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, because the base onCreate runs the subclass hooks, and
        // those may already use dialogUpload.
        dialogUpload = new UploadDialog(this);
        // The activity can be recreated while the camera app is open. Restoring the path lets
        // onActivityResult still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("af_camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("af_camera_file"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("af_camera_file", cameraFile.getAbsolutePath());
        }
    }

    /**
     * 选好图片: imageUri 是本地文件的 Uri(可用于裁剪), imagePath 是本地文件路径, imageBitmap 是图片
     */
    public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

    public abstract void getImageBitmap(Bitmap imageBitmap);

    /**
     * 页面销毁时是否删除选图产生的文件
     */
    public boolean isDeleteFile() {
        return true;
    }

    private void openCamera() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                try {
                    // A new file is made on each request, and the camera receives its FileProvider
                    // Uri with the grant flags that let it write there. The authority must match a
                    // declared FileProvider whose paths cover cache/images. Only
                    // ActivityNotFoundException is handled here.
                    cameraFile = newImageFile();
                    Uri uri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", cameraFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "没有找到相机", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(mActivity, "没有相机权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "没有找到相册", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for this class's two request codes are handled. super has
        // already offered every result to the parent classes.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
            return;
        }
        File file = null;
        // cameraFile is cleared once it is taken, so a later result cannot reuse it. Album picks
        // are copied from their content Uri into a local file.
        if (requestCode == REQUEST_CAMERA) {
            file = cameraFile;
            cameraFile = null;
        } else if (data != null && data.getData() != null) {
            file = copyToFile(data.getData());
        }
        // A failed copy or an empty capture stops here without calling the subclass.
        if (file == null || !file.exists() || file.length() == 0) {
            return;
        }
        tempFiles.add(file);
        Uri uri = Uri.fromFile(file);
        // The bitmap argument is null when decoding fails.
        getImageBitmap(uri, file.getAbsolutePath(), uriToBitmap(this, uri));
    }

    /**
     * 读取 Uri 对应的图片(过大时缩小), 失败返回 null
     */
    public Bitmap uriToBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The sample doubles while the longest side
            // exceeds MAX_SIZE: for 4000x3000, 4000 and 2000 are too large and 1000 fits, so the
            // sample is 4. A failed size read leaves -1, so the sample stays 1.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            // The second pass opens a new stream, because the first pass consumed the old one.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把图片保存成本地 jpg 文件
     */
    public File bitmapToFile(Bitmap bitmap) {
        // The file is recorded for deletion and returned even when compressing fails.
        File file = newImageFile();
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tempFiles.add(file);
        return file;
    }

    /**
     * 图片转成 Base64 文本(jpg, 不换行)
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives an empty string. Otherwise the image is compressed as JPEG at
        // quality 80.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private File newImageFile() {
        File dir = new File(getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Files go under the app cache in images and are named by the current millisecond.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private File copyToFile(Uri uri) {
        File file = newImageFile();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // Returns null when the resolver gives no stream or any copy step throws, and the
            // caller then drops the pick.
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away. Files are deleted only after the base
        // teardown.
        dialogUpload.dismissDialog();
        super.onDestroy();
        if (isDeleteFile()) {
            for (File file : tempFiles) {
                file.delete();
            }
        }
    }

    /**
     * 底部弹出的选择框: 拍照 / 从相册选择 / 取消
     */
    private class UploadDialog extends BaseDialog {

        UploadDialog(Context context) {
            super(context);
        }

        @Override
        public Dialog initDialog(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.af_dialog_upload, null);
            view.findViewById(R.id.af_tv_upload_camera).setOnClickListener(this);
            view.findViewById(R.id.af_tv_upload_album).setOnClickListener(this);
            view.findViewById(R.id.af_tv_upload_cancel).setOnClickListener(this);
            return initBottomInputMethodDialog(view, context);
        }

        @Override
        public void onClick(View v) {
            // Any button closes the dialog first; the cancel button does nothing more.
            dismissDialog();
            if (v.getId() == R.id.af_tv_upload_camera) {
                openCamera();
            } else if (v.getId() == R.id.af_tv_upload_album) {
                openAlbum();
            }
        }
    }
}
