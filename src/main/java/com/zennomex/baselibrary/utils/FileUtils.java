/*
 * Static helpers for Android file work: they wrap files as multipart form parts for upload, find
 * images in Glide's disk cache, and keep a greenDAO table that maps URLs to downloaded file paths.
 * They also copy files, render views and bitmaps to JPEG or PNG files, and downscale and
 * EXIF-rotate photos. The class holds no mutable state. thumbImage chains readPictureDegree and
 * rotatingImageView, viewSaveToImage draws through loadBitmapFromView, and closeQuietly closes the
 * streams and cache handles in finally blocks.
 */
package com.zennomex.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.signature.EmptySignature;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TDownloadFile;
import com.zennomex.baselibrary.greendao.gen.TDownloadFileDao;
import com.zennomex.baselibrary.net.upload.FileRequestBody;
import com.zennomex.baselibrary.net.upload.RetrofitCallback;
import com.zennomex.baselibrary.utils.glide.OriginalKey;
import com.zennomex.baselibrary.utils.glide.SafeKeyGenerator;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUtils {

  private static final String TAG = "FileUtils";

  //通过文件路径上传文件
  public static MultipartBody.Part makeMultipartBody(String pathString) {
    File file = new File(pathString);
    MultipartBody multipartBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
        .build();

    // Index 0 is the single "file" part added above, labelled image/jpg; the surrounding
    // MultipartBody is discarded.
    return multipartBody.part(0);
  }


  //进行文件上传进度监听
  public static MultipartBody.Part makeProgressMultipartBody(String pathString, RetrofitCallback progressResponseCallBack) {
    File file1 = new File(pathString);
    RequestBody requestBody = RequestBody
        .create(MediaType.parse("multipart/form-data"), file1);
    // FileRequestBody wraps the plain file body together with the callback, and it is this wrapper
    // that goes into the form part.
    FileRequestBody requestBody1 = new FileRequestBody(requestBody, progressResponseCallBack);
    return MultipartBody.Part.createFormData("file", StringUtils.StringFilter(file1.getName()), requestBody1);
  }

  public static String getInternalCachePath(Context context, @NonNull String name) {
    Context c = context;
    // The name is appended under the app's internal cache directory, so "crop" gives
    // "<cacheDir>/crop".
    File file = new File(c.getCacheDir().getPath() + File.separator + name);
    // mkdir creates only the last level, and the path is returned whether or not the folder was
    // created.
    if (!file.exists()) {
      file.mkdir();
    }
    return file.getPath();
  }

  public static File getCacheFile(String url) {
    // The lookup key combines the URL with EmptySignature, and SafeKeyGenerator turns it into the
    // entry name used in the cache.
    OriginalKey originalKey = new OriginalKey(url, EmptySignature.obtain());
    SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
    String safeKey = safeKeyGenerator.getSafeKey(originalKey);
    DiskLruCache diskLruCache = null;
    try {
      //noinspection ConstantConditions
      diskLruCache = DiskLruCache.open(new File(Hippius.getApplicationContext()
          .getCacheDir(), "image_manager_disk_cache"), 1, 1, 250 * 1024 * 1024);
      DiskLruCache.Value value = diskLruCache.get(safeKey);
      if (value != null) {
        return value.getFile(0);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The cache is closed on every path, including a hit; the returned File is only a path on
      // disk.
      closeQuietly(diskLruCache);
    }
    return null;
  }

  /**
   * Ignores null and prints an IOException instead of throwing, so it can run in finally blocks
   * after an earlier close.
   */
  private static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static String getLocalPath(String url) {
    // When several rows share the URL, only the first one is used.
    List<TDownloadFile> list = GreenDaoManager.getInstance().getDaoSession().getTDownloadFileDao().queryBuilder().where(TDownloadFileDao.Properties.Url.eq(url)).list();
    if (list != null && list.size() > 0) {
      String filePath = list.get(0).getFilePath();
      File file = new File(filePath);
      // A row whose file has since been deleted gives null, the same result as having no row.
      if (file.exists()) {
        return filePath;
      } else
        return null;
    }
    return null;
  }

  public static void addLocalPath(String url, String path) {
    TDownloadFile tDownloadFile = new TDownloadFile();
    tDownloadFile.setUrl(url);
    tDownloadFile.setFilePath(path);
    // insertOrReplace overwrites a row with the same primary key instead of failing, and the path
    // is stored without checking that the file exists.
    GreenDaoManager.getInstance().getDaoSession().getTDownloadFileDao().insertOrReplace(tDownloadFile);
  }

  public static File copyFile(File srcFile, String Path, String name) {
    if (!srcFile.exists()) {
      LogUtils.e(TAG, "copyFile: src file does not exist! -" + srcFile.getAbsolutePath());
      return null;
    }
    File dir = new File(Path);
    if (!dir.exists()) {
      LogUtils.d(TAG, "copyFile: dir does not exist!");
      dir.mkdirs();
    }
    // The name is joined to Path by plain concatenation, so Path must end with a separator:
    // "/a/b/" + "c.jpg" gives "/a/b/c.jpg".
    File file = new File(Path + name);
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;
    try {
      inputStream = new FileInputStream(srcFile);
      outputStream = new FileOutputStream(file);
      int length;
      byte[] bytes = new byte[1024];
      // read returns -1 at end of file, and each write copies only the bytes read in that pass of
      // up to 1024.
      while ((length = inputStream.read(bytes)) != -1) {
        outputStream.write(bytes, 0, length);
      }
      outputStream.flush();
      outputStream.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      LogUtils.e(TAG, "copyFile: Exception!");
      return null;
    } finally {
      // Closing the already closed streams again does no harm; these calls matter when the copy
      // throws part way through.
      closeQuietly(outputStream);
      closeQuietly(inputStream);
    }
    return file;
  }


  /**
   * 将View 中的内容保存到本地图片
   *
   * @param v (View 视图)
   */
  public static String viewSaveToImage(View v, @Nullable String fileName) {
    v.setDrawingCacheEnabled(true);
    v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    v.setDrawingCacheBackgroundColor(Color.WHITE);
    // The saved bitmap comes from loadBitmapFromView, which draws into a new bitmap, so the
    // drawing-cache settings above do not shape it.
    Bitmap bitmap = loadBitmapFromView(v);
    String path = "";
    FileOutputStream fos = null;
    try {
      File saveDir = Environment.getExternalStorageDirectory();
      File sub = new File(saveDir, "/HIPPIUS/" + "hippius_image/");
      if (!sub.exists()) {
        sub.mkdirs();
      }
      if (fileName == null) {
        // A null name becomes the current time in milliseconds plus ".jpg".
        fileName = System.currentTimeMillis() + ".jpg";
      }
      File file = new File(sub, fileName);
      fos = new FileOutputStream(file);
      boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      fos.flush();
      fos.close();
      // The path is reported only when compress succeeds, so a failed encode returns "" even
      // though a file was opened.
      if (saved) {
        path = file.getAbsolutePath();
      }

      // Asks the media scanner to index the file so it shows up in galleries; this runs even when
      // compress failed.
      MediaScannerConnection.scanFile(v.getContext(), new String[]{file.getPath()}, null, null);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fos);
    }
    v.destroyDrawingCache();
    return path;
  }

  /**
   * @param v (把视图转化为Bitmap)
   */
  public static Bitmap loadBitmapFromView(View v) {
    // The view must already be laid out, because a zero width or height makes createBitmap throw
    // IllegalArgumentException.
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    // Filling the canvas white first makes transparent parts of the view come out white rather
    // than black in a JPEG.
    c.drawColor(Color.WHITE);
    v.draw(c);
    return b;
  }


  /**
   * [获取系统根目录]
   *
   * @return 返回文件File
   */
  public static File getRootFile() {
    // Returns the Android system directory from Environment.getRootDirectory, not external
    // storage.
    return Environment.getRootDirectory();
  }

  //将图片保存到本地
  public static File saveImage(Context context, Bitmap bitmap) {

    // The folder comes from Hippius.getApplicationContext(), not from the passed context, which is
    // used only for the broadcast.
    File saveFilePath = new File(Hippius.getApplicationContext().getExternalFilesDir(null), "image");
    if (!saveFilePath.exists()) {
      saveFilePath.mkdir();
    }

    String fileName = System.currentTimeMillis() + ".jpg";
    File file = new File(saveFilePath, fileName);
    try {
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
      out.flush();
      out.close();
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
          Uri.fromFile(file));
      // Any exception, including one from the broadcast, makes the method return null.
      context.sendBroadcast(intent);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return file;
  }

  public static String thumbImage(String filePath, Context context) throws Exception {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass decodes only the bounds, filling outWidth and outHeight without allocating
    // pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    int degree = 0;
    degree = readPictureDegree(filePath);
    int width = options.outWidth;
    int height = options.outHeight;
    int inSampleSize = 1;
    // inSampleSize doubles until the longer side divided by it is at most 1600; for 4000x3000 it
    // goes 1, 2, 4 and gives about 1000x750.
    if (width > 1600 || height > 1600) {
      while (Math.max(width / inSampleSize, height / inSampleSize) > 1600) {
        inSampleSize *= 2;
      }
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = inSampleSize;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
    if (degree > 0) {
      // rotatingImageView may recycle the decoded bitmap and return a new one, which is why bitmap
      // is reassigned.
      bitmap = rotatingImageView(degree, bitmap);
    }
    String filedir = context.getFilesDir().getAbsolutePath();
    File file = new File(filedir, "plugin");
    if (!file.exists()) {
      file.mkdir();
    }
    File file1 = null;
    try {
      file1 = new File(file, System.currentTimeMillis() + ".png");
      FileOutputStream fos = new FileOutputStream(file1);
      // PNG is lossless, so the quality value of 100 does not change the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    bitmap.recycle();
    // The result depends only on whether the file exists, so a failed write yields null.
    if (file1 != null && file1.exists()) {
      return file1.getAbsolutePath();
    } else
      return null;
  }

  /**
   * 读取照片exif信息中的旋转角度
   *
   * @param path 照片路径
   * @return角度
   */
  public static int readPictureDegree(String path) {
    int degree = 0;

    try {
      ExifInterface exifInterface = new ExifInterface(path);
      //读取图片中相机方向信息
      int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      // ROTATE_90, 180 and 270 map to degrees; normal, mirrored or missing tags and read failures
      // all give 0.
      switch (ori) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  /*
    * 旋转图片
    * @param angle
    * @param bitmap
    * @return Bitmap
    */
  public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
    Bitmap returnBm = null;
    Matrix matrix = new Matrix();
    // postRotate turns the image clockwise by angle, and createBitmap filters the result.
    matrix.postRotate(angle);
    try {
      returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
          bitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError e) {
    }
    // If the rotated copy can't be allocated (OutOfMemoryError), the original bitmap is returned
    // unchanged.
    if (returnBm == null) {
      returnBm = bitmap;
    }
    // The source is recycled only when a new bitmap was made, so callers must stop using the
    // passed bitmap when the returned one differs.
    if (bitmap != returnBm) {
      bitmap.recycle();
    }
    return returnBm;
  }
}
