/*
 * Full-screen grid of one album's images where a tap selects or deselects an image. Selection
 * lives in two places that toggle keeps in step: the isSelected flag on each ImageItem of the
 * caller's list and the static PhotoCheckHelp.drr, which is capped by PhotoCheckHelp.max. The
 * complete button closes this dialog and the folder dialog that opened it; nothing is copied then,
 * since drr already holds the picks.
 */
package com.galrolia.ui.consult.apply;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrolia.R;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.consult.imagehelp.ImageItem;
import com.galrolia.ui.consult.imagehelp.PhotoCheckHelp;
import com.galrolia.ui.consult.imagehelp.PhotoInfo;

import java.io.File;
import java.util.List;

// Picks are appended to PhotoCheckHelp.drr as new PhotoInfo(path, 0); only such new entries are
// removed again, so the old grid entries at the start of drr keep their indices.
public class SdkImageCheckDialog extends FullScreenDialog {

    private Context mContext;
    private List<ImageItem> dataList;
    /**
     * The album list dialog behind this one; it is closed together with this one on complete.
     */
    private SdkImageFloderDialog floderDialog;
    private BaseAdapter adapter;

    public SdkImageCheckDialog(Context mContext, List<ImageItem> dataList, SdkImageFloderDialog floderDialog) {
        super(mContext);
        this.mContext = mContext;
        this.dataList = dataList;
        this.floderDialog = floderDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sdk_image_check);
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        ((TextView) findViewById(R.id.title_text)).setText("选择图片");
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText(mContext.getResources().getString(R.string.base_complete_text));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialogs close; the picks are already in drr and in the flags on the
                // dataList items.
                dismiss();
                floderDialog.dismiss();
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(dataList.get(position));
                // Redraws every cell so the check icon follows the new flag; nothing changes when
                // the cap blocked the pick.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Three cases: deselect removes one drr entry, a full drr refuses the pick with a toast,
     * otherwise the path is appended with status UPDATE_STATUS_NOMAL.
     */
    private void toggle(ImageItem item) {
        if (item.isSelected) {
            item.isSelected = false;
            // Scans from the end and stops at the first entry with that path and status
            // UPDATE_STATUS_NOMAL, so only the latest matching entry goes even if the path appears
            // twice.
            for (int i = PhotoCheckHelp.drr.size() - 1; i >= 0; i--) {
                PhotoInfo info = PhotoCheckHelp.drr.get(i);
                if (info.getUpdateStatus() == PhotoInfo.UPDATE_STATUS_NOMAL && item.imagePath.equals(info.getPath())) {
                    PhotoCheckHelp.drr.remove(i);
                    break;
                }
            }
        } else if (PhotoCheckHelp.drr.size() >= PhotoCheckHelp.max) {
            showToast("最多选择" + PhotoCheckHelp.max + "张图片");
        } else {
            item.isSelected = true;
            PhotoCheckHelp.drr.add(new PhotoInfo(item.imagePath, PhotoInfo.UPDATE_STATUS_NOMAL));
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so the image and check icon are set on every bind, not only at
            // inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sdk_image_check, parent, false);
            }
            ImageItem item = dataList.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            Glide.with(mContext).load(new File(item.imagePath)).centerCrop().into(image);
            ((ImageView) convertView.findViewById(R.id.check_icon))
                    .setImageResource(item.isSelected ? R.drawable.checked_icon : R.drawable.no_checked_icon);
            return convertView;
        }
    }
}
