/*
 * Shows the given rows in a bottom-docked list; a tap records that row as the choice and closes
 * the dialog, after which the caller reads it through isUserChecked and getCheckedInfo.
 */
package com.galrolia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrolia.R;
import com.galrolia.ui.base.adapter.BaseTextListCheckAdapter;
import com.galrolia.ui.base.model.BaseTextListinfo;

import java.util.ArrayList;

/**
 * 底部文字列表选择，点击一行即选中并关闭
 */
public class BaseTextListCheckDialog extends BaseDialog {

    private Context mContext;
    private ArrayList<BaseTextListinfo> infos;
    /**
     * Null until a row is tapped; it is never cleared, so showing the same dialog again keeps the
     * last choice.
     */
    private BaseTextListinfo checkedInfo;

    public BaseTextListCheckDialog(Context context, ArrayList<BaseTextListinfo> infos) {
        super(context, R.style.loading_dialog, true);
        mContext = context;
        this.infos = infos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_text_list_check);
        // Tapping outside closes without a choice, leaving checkedInfo as it was.
        setCanceledOnTouchOutside(true);

        ListView listView = (ListView) findViewById(R.id.btlc_list);
        listView.setAdapter(new BaseTextListCheckAdapter(mContext, infos));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before dismiss so a dismiss listener already sees the choice.
                checkedInfo = infos.get(position);
                dismiss();
            }
        });
    }

    public boolean isUserChecked() {
        return checkedInfo != null;
    }

    public BaseTextListinfo getCheckedInfo() {
        return checkedInfo;
    }
}
