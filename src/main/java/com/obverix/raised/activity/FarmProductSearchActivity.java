/*
 * Builds a search screen that loads hot keywords from the server and lets the user search by
 * typing or by tapping a keyword. The hot-keyword request is sent from init, and
 * parseHotKeyWordsData turns each returned keyword into a tappable row inside hotKeyView. The same
 * keywords are stored in storgeKeyList in the same order as the rows. Both a tapped keyword and
 * the typed text are passed as the "keyWord" extra to FarmProductSearchJumpActivity_, which runs
 * the actual search.
 */
package com.obverix.raised.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.HotKeyWordsModel;
import com.obverix.raised.bean.baseinfo.result.HotKeyWordsResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_product_search)
public class FarmProductSearchActivity extends BaseActivity {
    @ViewById(R.id.etSearch)
    EditText etSearchText;
    @ViewById(R.id.search_data_list)
    PullToRefreshListView productListView;
    @ViewById(R.id.ll_hot_key)
    LinearLayout hotKeyView;
    /**
     * Holds the hot keywords in the order their rows were added, so position N matches the row
     * whose id is N; it is only appended to, so that match holds.
     */
    private List<String> storgeKeyList = new ArrayList<>();
    @AfterViews
    void init() {
        actionBarTitle.setText("搜索");
        // Fills the hot-keyword area as soon as the views are bound; the search results list in
        // this layout is not filled by this class.
        queryHotKeyWords();
    }

    private void queryHotKeyWords() {
        RequestParams params = new RequestParams();
        // The request has no parameters, so the server returns its full hot-keyword list; parsing
        // happens in the success callback.
        HttpClient.get(this, "http://webapi.farmhub.example/?ctl=api&act=hot_key_words&", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                parseHotKeyWordsData(content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void parseHotKeyWordsData(String content) {
        // A null result, for example from unparseable content, leaves the keyword area empty
        // without any message.
        HotKeyWordsResult result = JsonUtil.jsonObjToJava(content, HotKeyWordsResult.class);
        if(result != null) {
            List<HotKeyWordsModel> hotKeyList = result.getData();
            // Each keyword gets the next index, so the first keyword row gets id 0, the second id
            // 1, and so on, lining up with storgeKeyList.
            int index = 0;
            for(HotKeyWordsModel hotKey : hotKeyList) {
                String words = hotKey.getWords();
                View view = initView(words, index++);
                hotKeyView.addView(view);
                // Appending here, in the same loop as addView, keeps list positions and row ids in
                // step; if rows were added without this line, a click on one would read a missing
                // or wrong entry.
                storgeKeyList.add(hotKey.getWords().toString());
            }
        }
    }

    private View initView(String text, int tagId) {
        // Each keyword row is inflated from item_main with no parent; hotKeyView attaches it
        // afterwards.
        View view = LayoutInflater.from(this).inflate(R.layout.item_main, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);
        // the view id doubles as the index into storgeKeyList
        textView.setId(tagId);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keyword is read back from storgeKeyList by the clicked view's id rather than
                // from the TextView text; both hold the same string.
                bundle.putString("keyWord", storgeKeyList.get(v.getId()));
                intentTo(FarmProductSearchJumpActivity_.class, bundle);
            }
        });
        return view;
    }

    @Click({R.id.btnSearch})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btnSearch:
                // Only an exactly empty field is refused; text made only of spaces is still sent
                // as the keyword.
                if("".equals(etSearchText.getText().toString())) {
                    showToast("请输入搜索的内容");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord", etSearchText.getText().toString());
                    intentTo(FarmProductSearchJumpActivity_.class, bundle);
                }
                break;
        }
    }
}
