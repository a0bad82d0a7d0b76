/*
 * A process-wide singleton that shows operator logos from PNG files under FileUtils.getImgPath()
 * and downloads missing ones one at a time. displayOperationImage asks the image loader for the
 * local file and, when loading fails, queues the operator. requestQueue starts a download only
 * while the static singRequest gate is open. Each successful download decodes the saved file,
 * removes the queue head and starts the next, and reports a bitmap once the queue is empty. Each
 * display call overwrites the stored operatorSn, context and completion, so all callers share
 * them.
 */
package com.belnetor.jiexing.business.person.viewmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.global.base.BaseModel;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.util.DirectoryHelp;
import com.belnetor.jiexing.util.FileUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Progress;
import com.peldevia.retrofit.interfaces.Success;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class CJViewManagerOpetationLogo extends BaseModel {

  /**
   * The directory prefix for logo files. Each operator's path is this value plus operatorSn plus
   * ".png", used both for reading and as the download save path.
   */
  private final String OPERATION_URL = FileUtils.getImgPath();
  /**
   * Static gate that is true when no download is running. It is set false before a download starts
   * and set back to true on Fail, Error or a success that leaves the queue empty. While it is
   * false, requestQueue starts nothing.
   */
  private static  Boolean singRequest = true;
  /**
   * Records the last operator that getOperationLogo found without a bitmap. Error resets it to
   * empty.
   */
  private String requestOpetationSn = "";
  private Bitmap bitmap;
  private RequestCompletion requestCompletion;
  private Context context;

  private String operatorSn = "";

  /**
   * A FIFO of operator ids waiting for download. Index 0 is the entry being downloaded, and
   * requestQueue keeps ids unique.
   */
  private List<String> logoQueue = new ArrayList<>();

  private CJViewManagerOpetationLogo() {
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * 单例模式管理类
   */
  private static class CJViewManagerHolder {
    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static CJViewManagerOpetationLogo instance = new CJViewManagerOpetationLogo();
  }

  public static CJViewManagerOpetationLogo getInstance() {
    return CJViewManagerHolder.instance;
  }

  public  void displayOperationImage(final ImageView imageView,final String operation,final RequestCompletion requestCompletion,final Context context) {
    operatorSn = operation;
    this.requestCompletion = requestCompletion;
    this.context = context;
    GlobalApplication.getInstance().imageLoader.displayImage("file://" + OPERATION_URL + operation + ".png", imageView, DirectoryHelp.optionslogo, new SimpleImageLoadingListener(){
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);

      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        Log.e("请求加入队列",operation);
        requestQueue(operation);
      }
    });
  }

  /**
   * Both branches add the id only if it is absent. For example, with [A] downloading, a second
   * failed display of A adds nothing. A display of B gives [A, B], and B waits because the gate is
   * closed.
   */
  private void requestQueue(String operation){

    // 下载的将种子加入请求队列
    if(logoQueue.size()==0){
      logoQueue.add(operation);
      Log.e("logoSize:",""+logoQueue.size());
    }else{
      if(!logoQueue.contains(operation)){
        logoQueue.add(operation);
        Log.e("加入请求队列",operation);
      }
    }

    Log.e("logoQueue.size():",""+logoQueue.size());

    //队列如果有请求，进行请求处理
    if(logoQueue.size()>0){
      Log.e("logoQueue",""+logoQueue.size());
      Log.e("singRequest:  ",""+singRequest);
      if(singRequest){
        singRequest = false;
        downloadOperationLogo(logoQueue.get(0));
      }
    }


  }


  /**
   * 获取运营商Logo
   *
   */
  public void getOperationLogo() {
    // Looks up the current operatorSn first in GlobalCache.mImageCache, then in the PNG file, and
    // puts a bitmap decoded from the file into the memory cache. When neither yields a bitmap, it
    // only records the operator in requestOpetationSn and starts no download.
    Bitmap bitLogo = null;
    bitLogo = GlobalCache.mImageCache.get(operatorSn);
    if (bitLogo != null) {
      bitmap = bitLogo;
      Log.e("本地缓存",""+bitmap);
    } else {
      bitmap = BitmapFactory.decodeFile(OPERATION_URL + operatorSn + ".png");
      Log.e("本地文件缓存",""+bitmap);
      if (bitmap != null) {
        GlobalCache.mImageCache.put(operatorSn, bitmap);
      }
    }
    Log.e("bitmap**--",""+bitmap);
    if (bitmap != null) {
      Recycle();
    } else {
      if (!requestOpetationSn.equals(operatorSn)) {
        requestOpetationSn = operatorSn;
      } else {
        return;
      }
    }
  }

  public void downloadOperationLogo(final String operatorSn) {

    // The id is stored in this shared object's parameter map, so each chained download sends the
    // operator it was called with.
    putParams("operatorSn", operatorSn);
    new HttpUtil.Builder("operator!queryOperatorLogo.action")
            .Params(getParams())
            .SavePath(OPERATION_URL + operatorSn + ".png")
            .Progress(new Progress() {
              @Override
              public void progress(float percent) {
                Log.e("下载中... ", 100 * percent + "%");
              }
            })
            .Success(new Success() {
              @Override
              public void Success(String returnstr) {
                Log.e("Success**",returnstr);
                try {
                  // decodeFile returns null if the saved file cannot be decoded, and the bundled
                  // default logo resource is used instead.
                  bitmap = BitmapFactory.decodeFile(OPERATION_URL + operatorSn + ".png");
                  if (bitmap == null && context.getResources() != null)
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.xiaoyunyingshanglogo);
                  // The finished entry is removed only on success, and the next queued one starts
                  // at once, keeping the gate closed. requestCompletion receives a bitmap only when
                  // the queue is empty, so the last stored completion gets the last downloaded logo.
                  logoQueue.remove(0);
                  if(logoQueue.size() >0){
                      downloadOperationLogo(logoQueue.get(0));
                  }else{
                    requestCompletion.Success(bitmap);
                    Log.e("bitmap",""+String.valueOf(bitmap));
                  }
                  singRequest = logoQueue.size() == 0;
                  Recycle();
                } catch (Exception e1) {
                  e1.printStackTrace();
                  singRequest = true;
                }
              }
            })
            .Fail(new Fail() {
              @Override
              public void Fail(String model) {
                Log.e("String**",model);
                singRequest = true;
              }
            })
            .Error(new com.peldevia.retrofit.interfaces.Error() {
              @Override
              public void Error(Object... obj) {
                Log.e("Error**", obj + "");
                requestOpetationSn = "";
                singRequest = true;
              }
            })
            .download();
  }

  private Bitmap operationBitMapUtil(String operation) {
    Bitmap bmp = null;
    BitmapFactory.Options bfOptions = new BitmapFactory.Options();
    bfOptions.inDither = false; //Disable Dithering mode
    bfOptions.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
    bfOptions.inTempStorage = new byte[12 * 1024];
    bfOptions.inJustDecodeBounds = true;
    File file = new File(OPERATION_URL + operation + ".png");
    FileInputStream fs = null;
    try {
      fs = new FileInputStream(file);
      if (fs != null)
        bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bmp;
  }

  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          break;
      }
    }
  };

  private  void Recycle(){

  }



}
