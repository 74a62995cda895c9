/*
 * Full-screen picker that lists the device's image folders in a grid and opens an image-selection
 * dialog for the folder that is tapped. Folder data comes from the shared AlbumHelper when the
 * dialog is created. The same ImageBucket list backs the grid and is handed, one folder at a time,
 * to SdkImageCheckDialog together with this dialog. refreshDataList walks that shared list to
 * clear the selection flags.
 */
package com.galrolia.ui.consult.apply;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.consult.imagehelp.AlbumHelper;
import com.galrolia.ui.consult.imagehelp.ImageBucket;
import com.galrolia.ui.consult.imagehelp.ImageBucketAdapter;

import java.util.List;

public class SdkImageFloderDialog extends FullScreenDialog {
    private Context mContext;
    private  List<ImageBucket> dataList;
    private GridView gridview;
    /**
     * Static, so the decoded add-image icon is shared across instances and replaced each time a
     * view is built.
     */
    public static Bitmap bimap ;
    private ImageBucketAdapter adapter;
    private AlbumHelper helper;
    private SdkImageCheckDialog dialog;

    public SdkImageFloderDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sdk_image_floder);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_sdk_image_floder));
        gridview = (GridView) findViewById(R.id.gridview);
        helper = AlbumHelper.getHelper();
        // The helper is initialised with the application context before the bucket list is
        // requested from it.
        helper.init(mContext.getApplicationContext());
        dataList = helper.getImagesBucketList(false);
        bimap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_image_icon);
        adapter = new ImageBucketAdapter(mContext, dataList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                 // The position indexes dataList directly because the adapter was built from that
                 // same list. Passing this dialog gives the check dialog a reference back to it.
                 dialog = new SdkImageCheckDialog(mContext, dataList.get(position).imageList, SdkImageFloderDialog.this);
                 dialog.show();
            }
        });
    }

    /**
     * Sets isSelected to false on every image of every bucket, in place on the model objects. An
     * empty bucket list leaves nothing to do.
     */
    public void refreshDataList(){
        int bucketListSize = dataList.size();
        int imageListSize;
        for(int i = 0; i < bucketListSize; i++){
            imageListSize = dataList.get(i).imageList.size();
            for(int j = 0; j < imageListSize; j++) {
                dataList.get(i).imageList.get(j).isSelected = false;
            }
        }
    }
}
