/*
 * Lets a driver photograph up to six views of a vehicle for an order, watermark and upload each
 * photo, and then submit the stored keys. The fragment arguments give the order id, a
 * comma-separated list of permission codes and an optional JSON list of photos already on the
 * order. initRecyclerview turns the codes into slots tagged 10000 to 10005 and keeps them in
 * carInfosList, which the adapter displays and which the other methods read or write. Tapping an
 * empty slot opens the camera with the slot's tag as the request code. onActivityResult then
 * watermarks and saves the shot, upLoadPic stores the returned key in that slot, and commitInfo
 * sends all six values by position from getPhoto. One specific commit error code reloads the
 * order's codes and rebuilds the slots, keeping photos already taken.
 */
package com.evterel.daijia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evterel.common.CommApiService;
import com.evterel.common.CommonApp;
import com.evterel.common.entity.Pic;
import com.evterel.common.entity.QiNiuToken;
import com.evterel.component.Config;
import com.evterel.component.GlideEngine;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.CarInfo;
import com.evterel.component.entity.DJOrderResult;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.QrCodeUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.R;
import com.evterel.daijia.widget.ShowBigPhoto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Each network call is added to mRxManager from RxBaseFragment, and views are looked up through
 * its $ helper.
 */
public class CarInfoUploadFragment extends RxBaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_car_info_upload;
    }

    private RecyclerView recyclerView;
    Button btn_commit;
    private CarInfoAdapter carInfoAdapter;
    /**
     * Holds photos already stored for the order, parsed from the orderPhoto argument; it is null
     * when that argument is absent. setPath maps each entry's type to a slot.
     */
    private List<CarInfo> listPath;
    /**
     * Holds the live slot list shared with the adapter. It is cleared and refilled in place on
     * each rebuild, and initPhotoPath reads it before that happens.
     */
    private List<CarInfo> carInfosList = new ArrayList<>();
    /**
     * Result code set on the host activity after a successful commit.
     */
    public final static int PHOTO = 10086;//拍照常量
    private long orderId;
    private String photoPermission;
    /**
     * Holds the codes split from photoPermission. Settle mode reads the codes ending in 2, and the
     * other mode reads the codes ending in 1.
     */
    private String[] permission;
    /**
     * Settle mode selects the second code set, the three-column grid and the car_up_content2 item
     * layout.
     */
    private boolean isSettle;
    /**
     * Compression quality passed to the picture selector for each camera shot.
     */
    public final static int ImgQuality = 50;

    @Override
    public void finishCreateView(Bundle state) {
        // Views must be bound first, because initRecyclerview sets the adapter on recyclerView.
        findById();
        Bundle bundle = getArguments();
        orderId = bundle.getLong("orderId", 0);
        isSettle = bundle.getBoolean("isSettle", false);
        photoPermission = bundle.getString("photo_permission");
        // photo_permission must be present, or the split throws. For example, "11,31" becomes
        // ["11", "31"].
        permission = photoPermission.split(",");
        String json = bundle.getString("orderPhoto");
        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing orderPhoto leaves listPath null;
        // initRecyclerview checks for that before using it.
        listPath = gson.fromJson(json, new TypeToken<List<CarInfo>>() {
        }.getType());
        initRecyclerview();
        btn_commit.setOnClickListener(view -> {
            // The array always has six entries in tag order, which matches the order of the commit
            // call's parameters.
            String[] photoPath = getPhoto();
            if (photoPath != null) {
                commitInfo(orderId, photoPath);
            }
        });
    }

    /**
     * Returns the path of the slot with this tag in the current list, or "" when there is no such
     * slot. initRecyclerview calls it before clearing carInfosList, which is how a rebuild keeps
     * photos that were already taken.
     */
    private String initPhotoPath(int tag) {
        if (carInfosList != null && carInfosList.size() > 0) {
            for (CarInfo carInfo : carInfosList) {
                if (carInfo.tag == tag) {
                    return carInfo.path;
                }
            }
        }
        return "";
    }

    /**
     * Rebuilds the slot list from the permission codes and then fills its empty slots from
     * listPath. In settle mode it also hides the title and commit button and uses three columns
     * instead of two.
     */
    private void initRecyclerview() {
        if (isSettle) {
            $(R.id.text_tittle).setVisibility(View.GONE);
            $(R.id.btn_commit).setVisibility(View.GONE);
        }

        // The TreeSet keeps the slots in CarInfo's natural order, and the adapter shows them in
        // that order once they are copied into carInfosList.
        SortedSet<CarInfo> objects = new TreeSet<>();
        if (isSettle) {
            // Codes map to slots as follows: 12 to the plate (10000), 22 to the odometer (10001),
            // 32 to front and rear (10002, 10003), and 42 to left and right (10004, 10005). Any
            // other code adds nothing.
            for (String s : permission) {
                if (s.equals("12")) {
                    CarInfo carInfo = new CarInfo();
                    carInfo.tag = 10000;
                    carInfo.path = initPhotoPath(carInfo.tag);
                    objects.add(carInfo);
                }
                if (s.equals("22")) {
                    CarInfo carInfo = new CarInfo();
                    carInfo.tag = 10001;
                    carInfo.path = initPhotoPath(carInfo.tag);
                    objects.add(carInfo);
                }
                if (s.equals("32")) {
                    CarInfo first = new CarInfo();
                    first.tag = 10002;
                    first.path = initPhotoPath(first.tag);
                    CarInfo second = new CarInfo();
                    second.tag = 10003;
                    second.path = initPhotoPath(second.tag);
                    objects.add(first);
                    objects.add(second);
                }
                if (s.equals("42")) {
                    CarInfo first = new CarInfo();
                    first.tag = 10004;
                    first.path = initPhotoPath(first.tag);
                    CarInfo second = new CarInfo();
                    second.tag = 10005;
                    second.path = initPhotoPath(second.tag);
                    objects.add(first);
                    objects.add(second);
                }
            }
        } else {
            // Uses the same mapping with codes ending in 1; for example, "11,41" yields slots
            // 10000, 10004 and 10005.
            for (String s : permission) {
                if (s.equals("11")) {
                    CarInfo carInfo = new CarInfo();
                    carInfo.tag = 10000;
                    carInfo.path = initPhotoPath(carInfo.tag);
                    objects.add(carInfo);
                }
                if (s.equals("21")) {
                    CarInfo carInfo = new CarInfo();
                    carInfo.tag = 10001;
                    carInfo.path = initPhotoPath(carInfo.tag);
                    objects.add(carInfo);
                }
                if (s.equals("31")) {
                    CarInfo first = new CarInfo();
                    first.tag = 10002;
                    first.path = initPhotoPath(first.tag);
                    CarInfo second = new CarInfo();
                    second.tag = 10003;
                    second.path = initPhotoPath(second.tag);
                    objects.add(first);
                    objects.add(second);
                }
                if (s.equals("41")) {
                    CarInfo first = new CarInfo();
                    first.tag = 10004;
                    first.path = initPhotoPath(first.tag);
                    CarInfo second = new CarInfo();
                    second.tag = 10005;
                    second.path = initPhotoPath(second.tag);
                    objects.add(first);
                    objects.add(second);
                }
            }
        }


        // This runs after initPhotoPath and fills only slots still empty, so on a rebuild a path
        // carried from the previous list, such as a photo taken since, wins over the order's list.
        if (listPath != null) {
            for (CarInfo carInfo : listPath) {
                setPath(carInfo.type, carInfo.path, objects);
            }
        }

        // Clearing must come after every initPhotoPath call above, because those calls read the
        // old contents.
        carInfosList.clear();
        carInfosList.addAll(objects);

        // A new adapter is set on each rebuild and wraps carInfosList itself, so later path
        // changes only need notifyDataSetChanged.
        carInfoAdapter = new CarInfoAdapter(carInfosList);
        recyclerView.setAdapter(carInfoAdapter);
        if (isSettle) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
    }

    /**
     * Places each path at a fixed index by tag, from 10000 at index 0 to 10005 at index 5, so any
     * index with no slot stays null. Example: with codes "11,31" and only the plate photographed
     * on a first build, the result is [plateKey, null, "", "", null, null].
     */
    public String[] getPhoto() {
        String[] strings = {null, null, null, null, null, null};

        for (CarInfo carInfo : carInfosList) {
            if (carInfo.tag == 10000) {
                strings[0] = carInfo.path;
                continue;
            }

            if (carInfo.tag == 10001) {
                strings[1] = carInfo.path;
                continue;
            }

            if (carInfo.tag == 10002) {
                strings[2] = carInfo.path;
                continue;
            }

            if (carInfo.tag == 10003) {
                strings[3] = carInfo.path;
                continue;
            }

            if (carInfo.tag == 10004) {
                strings[4] = carInfo.path;
                continue;
            }

            if (carInfo.tag == 10005) {
                strings[5] = carInfo.path;
                continue;
            }
        }
        return strings;
    }

    /**
     * Maps a server photo type to its slot. Types with no matching slot in the set are ignored,
     * and a slot that already holds a path keeps it.
     */
    private void setPath(String type, String path, Set<CarInfo> sortedList) {


        for (CarInfo carInfo : sortedList) {
            // Skipping filled slots means a path from initPhotoPath, or from an earlier listPath
            // entry of the same type, is never overwritten.
            if (!TextUtils.isEmpty(carInfo.path)) {
                continue;
            }
            if ("dep_vehicle".equals(type) && carInfo.tag == 10000) {  //车牌照
                carInfo.path = path;
                continue;
            }

            if ("dep_odmometer".equals(type) && carInfo.tag == 10001) {  //里程表
                carInfo.path = path;
                continue;
            }

            if ("dep_vehicle_forward".equals(type) && carInfo.tag == 10002) {  //车头
                carInfo.path = path;
                continue;
            }

            if ("dep_vehicle_behind".equals(type) && carInfo.tag == 10003) {  //车尾
                carInfo.path = path;
                continue;
            }

            if ("dep_vehicle_left".equals(type) && carInfo.tag == 10004) {  //车左侧
                carInfo.path = path;
                continue;
            }

            if ("dep_vehicle_right".equals(type) && carInfo.tag == 10005) {//车右侧
                carInfo.path = path;
            }
        }
    }

    /**
     * Opens the camera for a single compressed shot. The tag is passed as the request code, so
     * onActivityResult knows which slot the photo belongs to.
     */
    public void selectPic(int tag) {
        CommonApp.play = false;

        PictureSelector.create(CarInfoUploadFragment.this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine()) //加载样式
                .compressQuality(ImgQuality)
                .compress(true)
                .forResult(tag);
    }

    /**
     * 往图片上写文字
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static Bitmap drawCenterLabel(Context context, Bitmap bitmap) {

        // Draws onto a new ARGB_8888 copy, so the decoded bitmap is not modified. The result is a
        // tiled, rotated, translucent text pattern rather than a single label.
        Bitmap toBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.save();

        // The top line comes from the last known location's poiName. It must be non-null, because
        // its length is read below.
        String topName = EmUtil.getLastLoc().poiName;

        long currentTimeMillis = System.currentTimeMillis();
        String bottomName = TimeUtil.getTime("yyyy-MM-dd HH:mm", currentTimeMillis);

        //利用 宽高算出 对角线的距离 ，然后计算出来 len 正方行的边长
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // len is the diagonal of a square whose side is the longer edge. For 1000x750, len = (int)
        // sqrt(1000*1000*2) = 1414.
        int len = (int) (w > h ? Math.sqrt(w * w * 2) : Math.sqrt(h * h * 2));
        Float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, context.getResources().getDisplayMetrics());
        Float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setColor(Color.WHITE);
        // floor(255 * 0.4) = 102, so the text is drawn at about 40% opacity.
        paint.setAlpha((int) Math.floor(255 * 0.4));
        paint.setDither(true); //获取跟清晰的图像采样
        paint.setFilterBitmap(true);//过滤一些

        Rect bounds = new Rect();
        Rect bounds1 = new Rect();
        paint.getTextBounds(topName, 0, topName.length(), bounds);
        paint.getTextBounds(bottomName, 0, bottomName.length(), bounds1);

        //文字宽高
        int textWidth = (bounds.width() > bounds1.width()) ? bounds.width() : bounds1.width();
        int textHeight = bounds.height();

        //翻转矩阵的 原点 ，为了使斜纹的样式超出图片
        if (w > h) {
            // Moves the origin so the rotated grid still covers the picture's corners. For
            // 1000x750 the shift is (1000 - 1414 - padding, 414 + padding), applied before the -30
            // degree rotation.
            canvas.translate(w - len - padding, len - w + padding);
        } else {
            canvas.translate(h - len - padding, len - h + padding);
        }
        canvas.rotate(-30);//倾斜的角度
        int offsetX = 0, offsetY = 0;

        // Columns step by text width plus padding and rows by text height plus padding, both up to
        // len in rotated space. Odd rows are shifted right by half a text width, which staggers
        // the pattern.
        for (int posX = offsetX; posX <= len; posX += textWidth + (int) Math.floor(padding)) {

            int i = 0;
            for (int posY = offsetY; posY <= len; ) {
                if (i % 2 == 0) {
                    canvas.drawText(topName, posX, posY, paint);
                    canvas.drawText(bottomName, posX, posY + textHeight, paint);

                } else {
                    canvas.drawText(topName, posX + textWidth / 2, posY, paint);
                    canvas.drawText(bottomName, posX + textWidth / 2, posY + textHeight, paint);
                }

                posY = posY + textHeight + (int) Math.floor(padding);
                i++;
            }
        }

        // Restores the canvas state saved before the translate and rotate.
        canvas.restore();
        return toBitmap;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful capture is handled; a cancelled camera leaves the slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Decodes at a quarter of each dimension, so 4000x3000 becomes 1000x750. Because the
            // text size is fixed in sp, the watermark is relatively larger on the smaller bitmap.
            options.inSampleSize = 4;   // 默认是1，表示不缩放
            // Reads the compressed file of the first result, since selectPic requests a single
            // camera shot.
            Bitmap bitmap = BitmapFactory.decodeFile(selectList.get(0).getCompressPath(), options);
            bitmap = drawCenterLabel(getActivity(), bitmap);
            // The request code is the slot tag from selectPic. Each case saves the watermarked
            // bitmap under a prefix plus the current time and uploads it for that tag. A null file
            // from saveBitmap skips the upload.
            switch (requestCode) {
                case 10000:
                    File plateFile = QrCodeUtil.saveBitmap(getActivity(), "carInfo" + System.currentTimeMillis(), bitmap, false);
                    if (plateFile != null) {
                        upLoadPic(plateFile, 10000);
                    }
                    break;
                case 10001:
                    File mileFile = QrCodeUtil.saveBitmap(getActivity(), "mileInfo" + System.currentTimeMillis(), bitmap, false);
                    if (mileFile != null) {
                        upLoadPic(mileFile, 10001);
                    }
                    break;
                case 10002:
                    File headFile = QrCodeUtil.saveBitmap(getActivity(), "head" + System.currentTimeMillis(), bitmap, false);
                    if (headFile != null) {
                        upLoadPic(headFile, 10002);
                    }
                    break;
                case 10003:
                    File behindFile = QrCodeUtil.saveBitmap(getActivity(), "behind" + System.currentTimeMillis(), bitmap, false);
                    if (behindFile != null) {
                        upLoadPic(behindFile, 10003);
                    }
                    break;
                case 10004:
                    File leftFile = QrCodeUtil.saveBitmap(getActivity(), "left" + System.currentTimeMillis(), bitmap, false);
                    if (leftFile != null) {
                        upLoadPic(leftFile, 10004);
                    }
                    break;
                case 10005:
                    File rightFile = QrCodeUtil.saveBitmap(getActivity(), "right" + System.currentTimeMillis(), bitmap, false);
                    if (rightFile != null) {
                        upLoadPic(rightFile, 10005);
                    }
                    break;
            }
        }
    }

    /**
     * Fetches an upload token, then posts the image as a multipart form with that token, all in
     * one chain. The returned Pic's hashCode field becomes the slot's path, and the adapter later
     * appends that path to the image host.
     */
    public void upLoadPic(File image, final int tag) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getToken(EmUtil.getAppKey(), EmUtil.getEmployId())
                .flatMap(new Func1<QiNiuToken, Observable<?>>() {
                    @Override
                    public Observable<?> call(QiNiuToken tokenResult) {

                        String token = tokenResult.qiNiu;
                        // A null token throws inside flatMap, so the chain ends in onError and the
                        // failure toast is shown.
                        if (token == null) {
                            throw new IllegalArgumentException("token无效");
                        }
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), image);
                        RequestBody requestToken = RequestBody.create(MediaType.parse("multipart/form-data"), token);
                        MultipartBody.Part uploadImg = MultipartBody.Part.createFormData("file", image.getName(), requestBody);
                        // The upload goes to a fixed external endpoint passed as the first
                        // argument, together with the token part and the file part.
                        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class).uploadPic("http://up-z2.qiniu.com", requestToken, uploadImg);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(
                        getActivity(), true, false, new HaveErrSubscriberListener<Object>() {
                    // Runs on the main thread because of observeOn, so it can change carInfosList
                    // and refresh the adapter directly. Only the first slot with the matching tag
                    // is updated.
                    @Override
                    public void onNext(Object o) {
                        if (o != null && o instanceof Pic) {
                            Pic pic = (Pic) o;

                            for (CarInfo carInfo : carInfosList) {
                                if (carInfo.tag == tag) {
                                    carInfo.path = pic.hashCode;
                                    break;
                                }
                            }

                            if (carInfoAdapter != null) {
                                carInfoAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {
                        ToastUtil.showMessage(getActivity(), "图片上传失败，请重试");
                    }
                })));
    }

    /**
     * Sends the six positions of photoPath as separate arguments, so the array needs at least six
     * entries, which getPhoto always provides.
     */
    public void commitInfo(final long orderId, String[] photoPath) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .upLoadCarInfo(photoPath[0], photoPath[1], photoPath[2], photoPath[3], photoPath[4], photoPath[5], orderId, EmUtil.getAppKey())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(getActivity(), true, false, new HaveErrSubscriberListener<EmResult>() {
                    @Override
                    public void onNext(EmResult emResult) {
                        QrCodeUtil.deleteUpPhoto(getActivity());
                        getActivity().setResult(PHOTO);
                        getActivity().finish();
                    }

                    @Override
                    public void onError(int code) {
                        // reload the order's photo options and rebuild the list
                        if (code == 130113) {
                            // Only code 130113 starts this reload; other error codes do nothing
                            // here. The refreshed photoOption replaces the codes. Because
                            // initRecyclerview reads the old list first, photos already taken stay
                            // in any slot the new codes still include.
                            mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                                    .indexOrders(orderId, EmUtil.getAppKey())
                                    .filter(new HttpResultFunc<>())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubscriber(getActivity(), true, false, new NoErrSubscriberListener<DJOrderResult>() {
                                        @Override
                                        public void onNext(DJOrderResult djOrderResult) {
                                            CarInfoUploadFragment.this.orderId = djOrderResult.order.orderId;
                                            CarInfoUploadFragment.this.photoPermission = djOrderResult.order.photoOption;
                                            // photoOption must be non-null, since it is split the
                                            // same way as the argument in finishCreateView.
                                            CarInfoUploadFragment.this.permission = photoPermission.split(",");
                                            initRecyclerview();
                                        }
                                    })));
                        }
                    }
                })));
    }

    /**
     * 初始化数据
     *
     * @param orderId
     * @param photoPermission
     * @param permission
     */
    public void initRecyclerData(long orderId, String photoPermission, String[] permission) {
        // Resets the order id and codes from outside the fragment and rebuilds the slots. findById
        // must already have run, and listPath from the arguments is applied again to any empty
        // slots.
        this.orderId = orderId;
        this.photoPermission = photoPermission;
        this.permission = permission;
        initRecyclerview();
    }

    public void findById() {
        recyclerView = $(R.id.rv);
        btn_commit = $(R.id.btn_commit);
    }

    /**
     * Shows one cell per slot and holds the list by reference, so changes made by upLoadPic or the
     * reload button appear after notifyDataSetChanged.
     */
    class CarInfoAdapter extends RecyclerView.Adapter<CarInfoAdapter.ViewHolder> {

        private List<CarInfo> carInfos;


        public CarInfoAdapter(List<CarInfo> objects) {
            this.carInfos = objects;
        }

        @Override
        public void onBindViewHolder(@NonNull CarInfoAdapter.ViewHolder viewHolder, int i) {
            // Each tag gets its own title and placeholder icon. A non-empty path is loaded from
            // the image host with the path appended.
            final CarInfo carInfo = carInfos.get(i);

            if (carInfo.tag == 10000) {
                viewHolder.tvTitle.setText("车牌号");
                if (TextUtils.isEmpty(carInfo.path)) {
                    viewHolder.ivCarInfo.setImageResource(R.mipmap.icon_car_info_1);
                } else {
                    Glide.with(getActivity()).load("https://image.photo-host.example/" + carInfo.path).into(viewHolder.ivCarInfo);
                }
            } else if (carInfo.tag == 10001) {
                viewHolder.tvTitle.setText("里程表");
                if (TextUtils.isEmpty(carInfo.path)) {
                    viewHolder.ivCarInfo.setImageResource(R.mipmap.icon_car_info_2);
                } else {
                    Glide.with(getActivity()).load("https://image.photo-host.example/" + carInfo.path).into(viewHolder.ivCarInfo);
                }
            } else if (carInfo.tag == 10002) {
                viewHolder.tvTitle.setText("车头");
                if (TextUtils.isEmpty(carInfo.path)) {
                    viewHolder.ivCarInfo.setImageResource(R.mipmap.icon_car_info_3);
                } else {
                    Glide.with(getActivity()).load("https://image.photo-host.example/" + carInfo.path).into(viewHolder.ivCarInfo);
                }
            } else if (carInfo.tag == 10003) {
                viewHolder.tvTitle.setText("车尾");
                if (TextUtils.isEmpty(carInfo.path)) {
                    viewHolder.ivCarInfo.setImageResource(R.mipmap.icon_car_info_4);
                } else {
                    Glide.with(getActivity()).load("https://image.photo-host.example/" + carInfo.path).into(viewHolder.ivCarInfo);
                }
            } else if (carInfo.tag == 10004) {
                viewHolder.tvTitle.setText("车左侧");
                if (TextUtils.isEmpty(carInfo.path)) {
                    viewHolder.ivCarInfo.setImageResource(R.mipmap.icon_car_info_5);
                } else {
                    Glide.with(getActivity()).load("https://image.photo-host.example/" + carInfo.path).into(viewHolder.ivCarInfo);
                }
            } else if (carInfo.tag == 10005) {
                viewHolder.tvTitle.setText("车右侧");
                if (TextUtils.isEmpty(carInfo.path)) {
                    viewHolder.ivCarInfo.setImageResource(R.mipmap.icon_car_info_6);
                } else {
                    Glide.with(getActivity()).load("https://image.photo-host.example/" + carInfo.path).into(viewHolder.ivCarInfo);
                }
            }

            // Both branches set the image click listener, so a recycled holder never keeps the
            // previous slot's action. tvReLoad is hidden in the empty branch, where its old
            // listener would otherwise still be attached.
            if (TextUtils.isEmpty(carInfo.path)) {
                viewHolder.tvReLoad.setVisibility(View.GONE);
                viewHolder.ivCarAdd.setVisibility(View.VISIBLE);
                viewHolder.ivCarInfo.setOnClickListener(view -> {
                    selectPic(carInfo.tag);
                });
            } else {
                viewHolder.tvReLoad.setVisibility(View.VISIBLE);
                viewHolder.tvReLoad.setOnClickListener(view -> {
                    viewHolder.tvReLoad.setVisibility(View.GONE);
                    // Clearing the path returns the cell to the empty state, and getPhoto then
                    // sends null for it. If the list is later rebuilt, setPath refills the slot
                    // from listPath when the order has a photo of that type.
                    carInfo.path = null;
                    notifyDataSetChanged();
                });
                viewHolder.ivCarAdd.setVisibility(View.GONE);
                viewHolder.ivCarInfo.setOnClickListener(view -> {
                    ShowBigPhoto.showDetailPhoto(getActivity(), carInfo.path);
                });
            }
        }

        @Override
        public int getItemCount() {
            return carInfos == null ? 0 : carInfos.size();
        }

        @NonNull
        @Override
        public CarInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Settle mode inflates car_up_content2 to match its three-column grid.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(isSettle ? R.layout.car_up_content2 : R.layout.car_up_content, viewGroup, false);
            return new ViewHolder(inflate);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvReLoad;
            ImageView ivCarInfo;
            ImageView ivCarAdd;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvReLoad = itemView.findViewById(R.id.tvReLoad);
                ivCarInfo = itemView.findViewById(R.id.ivCarInfo);
                ivCarAdd = itemView.findViewById(R.id.ivCarAdd);

            }
        }


    }

}
