/*
 * Runs a keyword search whose paged results fill a list with pull-to-refresh and load-more. The
 * keyboard search action, the search icon, a refresh and a load-more all end in searchPage, which
 * sends the trimmed text as "vagueName". pageNum holds the next page to request and advances only
 * when a page returns items. A response flagged as the last page sets lastPageReached, which stops
 * further load-more requests. The text watcher compares the typed text with the last keyword sent
 * and resets paging when they differ; page 1, or a keyword changed while a request was in flight,
 * replaces the list instead of extending it.
 */
package com.alvaVan.cultism.pages.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.SearchBean;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.utils.UtilUi;
import com.alvaVan.cultism.view.SimpleSplitLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    ImageView backButton;
    EditText searchInput;
    ImageView searchButton;
    RecyclerView resultList;

    SearchAdapter adapter;
    /**
     * Reset to 1 by a text change or a refresh, and incremented in searchPage's callback after
     * each non-empty page.
     */
    int pageNum=1;
    /**
     * Checked only by load-more; the search icon and the keyboard action request pageNum
     * regardless.
     */
    boolean lastPageReached =false;
    boolean isLoading=false;
    String lastKeyword="";//用于判断两次搜索的内容是否有变化
    boolean keywordChanged=false;//标记搜索关键字是否有变化

    SmartRefreshLayout refreshLayout;

    @Override
    public void initView() {
        backButton =findViewById(R.id.ivSearchBack);
        backButton.setOnClickListener(this);
        refreshLayout=findViewById(R.id.freshSearch);
        searchInput=findViewById(R.id.etSearch);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               String curKeyWord=s.toString().trim();

               // Compared with the last keyword sent, not the previous text. For example, after
               // "tea" was searched, typing "teas" resets pageNum to 1; deleting the "s" then sets
               // keywordChanged back to false, but pageNum stays 1.
               if(lastKeyword.equals(curKeyWord)){
                   keywordChanged=false;
               }else{
                   keywordChanged=true;
                   // A new keyword is searched from its first page.
                   pageNum=1;
                   lastPageReached=false;
               }

            }
        });
        // Returning false lets the default editor-action handling continue.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        String content=searchInput.getText().toString().trim();
                        if(TextUtils.isEmpty(content)){
                            UtilUi.showToast(SearchActivity.this,"请输入关键词");
                            return false;
                        }
                        HashMap<String,String> param=new HashMap<>();
                        param.put("vagueName",content);
                        // Uses the current pageNum, so repeating a search with unchanged text asks
                        // for the next page and appends it. For example, page 1 returns items,
                        // pageNum becomes 2, and the next press requests page 2.
                        searchPage(pageNum,param);

                        break;
                }
                return false;
            }
        });

        searchButton =findViewById(R.id.ivSearch);
        searchButton.setOnClickListener(this);
        resultList =findViewById(R.id.rvSearch);
    }

    @Override
    public void initData() {
        setupList();
        setupRefresh();
    }

    private void setupList(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        adapter=new SearchAdapter(this);
        resultList.setAdapter(adapter);
        SimpleSplitLine splitLine=new SimpleSplitLine(this,1);
        splitLine.setColor(getResources().getColor(R.color.color_split_search));
        resultList.addItemDecoration(splitLine);
    }

    private void searchPage(int page, final HashMap<String, String> param) {
        // Recorded at send time, so text typed while the request is in flight counts as a change.
        lastKeyword=searchInput.getText().toString().trim();
        // Once sent, the keyword is no longer new, so the next pages append to its results.
        keywordChanged=false;
        myDataService.searchPub(page,param)
                .enqueue(new Callback<SearchBean>() {
                    @Override
                    public void onResponse(Call<SearchBean> call, Response<SearchBean> response) {
                        SearchBean bean=response.body();
                        if(bean==null){
                            // A null body is passed to onFailure with the HTTP status, so both
                            // indicators close as failed rather than staying open.
                            onFailure(call,new IOException("HTTP "+response.code()));
                            return;
                        }
                        List<SearchBean.DataBean> values=bean.getData();
                        // An empty page shows a toast and leaves pageNum where it was, so the same
                        // page is requested again next time.
                        if(values!=null&&values.size()>0){
                            pageNum++;
                            // A refresh always arrives with page 1 and therefore replaces the
                            // list; keywordChanged is true here only if the text changed after
                            // this request was sent.
                            if(page==1||keywordChanged){
                                adapter.clear();
                            }
                            adapter.addItems(values);
                        }else{
                            UtilUi.showToast(getApplicationContext(),"无相应数据");
                        }
                        // A getLastPage value of 1 marks the final page, after which load-more
                        // only closes its footer.
                        if(response.body().getLastPage()==1){
                            lastPageReached=true;
                        }

                        // Both are closed because this one callback serves pull-to-refresh,
                        // load-more and plain searches alike.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailure(Call<SearchBean> call, Throwable t) {
                        // The header and footer close showing that the search failed.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });

    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivSearchBack:
                finish();
                break;
            case R.id.ivSearch:
                search();
                break;
        }
    }

    private void search(){
        String content=searchInput.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            UtilUi.showToast(this,"请输入关键词");
            return;
        }
        HashMap<String,String> param=new HashMap<>();
        param.put("vagueName",content);
        // Like the keyboard action, this reuses pageNum rather than forcing page 1.
        searchPage(pageNum,param);
    }

    private void setupRefresh(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                UtilLog.log("onRefresh executed...");
                resetAndSearch();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                String content=searchInput.getText().toString().trim();
                HashMap<String,String> param=new HashMap<>();
                param.put("vagueName",content);
                // Past the last page no request is sent, but the footer still has to be closed or
                // its loading state would stay visible.
                if(!lastPageReached){
                    searchPage(pageNum,param);
                }else{
                   SearchActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Unlike search, this has no empty-keyword check, so pulling to refresh with a blank field
     * sends an empty "vagueName".
     */
    private void resetAndSearch(){
        pageNum =1;
        lastPageReached =false;
        String content=searchInput.getText().toString().trim();
        HashMap<String,String> param=new HashMap<>();
        param.put("vagueName",content);
        searchPage(pageNum,param);
    }
}
