/*
 * initData attaches a CommentAdapter and requests page 1. Pull-to-refresh and a successful send
 * both go through resetAndReload, while load-more requests the stored page unless the last one was
 * reached. Every network path, whether success, error or login redirect, ends by closing both the
 * refresh and load-more indicators. The page number and the last-page flag advance only when a
 * page arrives with data.
 */
package com.alvaVan.cultism.pages.comment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.CommentPageBean;
import com.alvaVan.cultism.bean.ResultBean;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;
import com.alvaVan.cultism.view.TitleBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 留言页面：分页列出用户给运营方的留言，并可发送新留言，两者都需用户登录。page holds the next page
 * to request.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    TitleBar titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView commentList;
    EditText commentInput;
    Button sendButton;
    CommentAdapter adapter;

    int page = 1;
    /**
     * Set once the page just loaded is at or beyond the server's lastPage; only resetAndReload
     * clears it.
     */
    boolean lastPageReached = false;

    @Override
    public int setLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.tbComment);
        titleBar.setTitle("留言");
        refreshLayout = findViewById(R.id.refreshComment);
        commentList = findViewById(R.id.rvComment);
        commentInput = findViewById(R.id.etComment);
        sendButton = findViewById(R.id.btnSendComment);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this);
        commentList.setAdapter(adapter);
        loadComments(page);
        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                resetAndReload();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                if (!lastPageReached) {
                    loadComments(page);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void resetAndReload() {
        // The page and the flag are reset now, but the list is cleared only when page 1 arrives.
        // Old items therefore stay visible until then, and remain if the request fails.
        page = 1;
        lastPageReached = false;
        loadComments(page);
    }

    /**
     * 未登录时提示并跳转登录页，返回false
     */
    private boolean checkLogin() {
        if (!isLogin()) {
            UtilUi.showToast(this, "请先登录");
            UtilRoute.go(this, LoginActivity.class);
            return false;
        }
        return true;
    }

    private void loadComments(int page) {
        // Without a login no request is made, and both indicators are closed here because no
        // callback will close them. Since initData calls this, a logged-out user is sent straight
        // to login on opening the screen.
        if (!checkLogin()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        String token = UtilSp.getInstance(this).getSP("token");
        myDataService.getCommentList(page, token).enqueue(new Callback<CommentPageBean>() {
            @Override
            public void onResponse(Call<CommentPageBean> call, Response<CommentPageBean> response) {
                CommentPageBean body = response.body();
                // On 10003 the user is sent to log in and the list is left unchanged.
                if (body != null && body.getCode() == 10003) {
                    UtilUi.showToast(CommentActivity.this, "token过期，请重新登录");
                    UtilRoute.go(CommentActivity.this, LoginActivity.class);
                } else if (body != null && body.getData() != null) {
                    // 第一页时先清空旧数据
                    if (page == 1) {
                        adapter.clearData();
                    }
                    // Results are appended after earlier pages. An empty list still counts as a
                    // loaded page and advances the page number.
                    adapter.addData(body.getData());
                    // Here page is the parameter, the page that was requested, not the field. With
                    // lastPage 3, loading page 3 sets the field to 4 and the flag to true, so a
                    // later load-more requests nothing.
                    CommentActivity.this.page = page + 1;
                    lastPageReached = page >= body.getLastPage();
                }
                // Both indicators are closed whichever gesture started the request, and also after
                // a 10003 or a missing body.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(Call<CommentPageBean> call, Throwable t) {
                // The page number is unchanged on failure, so the next load-more asks for the same
                // page again.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The id check ignores any other view that is later given this listener.
        if (v.getId() == R.id.btnSendComment) {
            sendComment();
        }
    }

    private void sendComment() {
        String content = commentInput.getText().toString().trim();
        // Emptiness is checked before login, so a blank message never triggers the login redirect.
        if (TextUtils.isEmpty(content)) {
            UtilUi.showToast(this, "请输入留言内容");
            return;
        }
        if (!checkLogin()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Token and user id are read fresh from preferences for each send.
        params.put("token", UtilSp.getInstance(this).getSP("token"));
        params.put("userId", UtilSp.getInstance(this).getSP("userId"));
        params.put("content", content);
        myDataService.sendComment(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                ResultBean body = response.body();
                if (body != null && body.getCode() == 10000) {
                    UtilUi.showToast(CommentActivity.this, "留言成功");
                    // The input is cleared only on success, so a failed message can be resent as
                    // it was typed.
                    commentInput.setText("");
                    // 重新加载第一页以显示新留言
                    resetAndReload();
                } else if (body != null && body.getCode() == 10003) {
                    UtilUi.showToast(CommentActivity.this, "token过期，请重新登录");
                    UtilRoute.go(CommentActivity.this, LoginActivity.class);
                } else {
                    UtilUi.showToast(CommentActivity.this, "留言失败");
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                UtilUi.showToast(CommentActivity.this, "留言失败");
            }
        });
    }
}
