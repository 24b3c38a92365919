/*
 * Hosts the app's three pages (history, chat, mine) in a pager that cannot be swiped and is
 * switched only by a radio-group tab bar. The pager opens on the chat page. Checking a tab
 * recolours every tab and moves the pager to the tab's index. A separate click listener on each
 * tab stops audio playback, shows or hides the new-chat button, and asks the history or chat page
 * to reload. The activity also acts as a ChatDataListener: it is handed to the new-chat button's
 * listener, and clearChatData resets the chat page.
 */
package com.bririvan.visionai.ui.activity;

import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bririvan.sdk.common.base.BaseActivity;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.visionai.R;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.adapter.MainPagerAdapter;
import com.bririvan.visionai.audio.AudioPlayer;
import com.bririvan.visionai.host.BasePage;
import com.bririvan.visionai.listener.ChatDataListener;
import com.bririvan.visionai.listener.ClearablePage;
import com.bririvan.visionai.listener.HistoryView;
import com.bririvan.visionai.dialog.ExitDialog;
import com.bririvan.visionai.chat.ChatFragment;
import com.bririvan.visionai.chat.HistoryFragment;
import com.bririvan.visionai.chat.MineFragment;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.listener.NewChatClickListener;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.utils.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements ChatDataListener {

    public RadioGroup tabGroup;
    public NoScrollViewPager viewPager;
    public ImageView newChatButton;

    /**
     * Insertion order fixes the pager index: 0 is history, 1 is chat and 2 is mine. The tab
     * listeners below rely on these same indices.
     */
    public List<BasePage> fragments = new ArrayList<>();
    public MainPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 初始化应用工具参数
        AppUtils.initialize(getApplicationContext());

        this.tabGroup = findViewById(R.id.dm_app_radioGroup);
        this.newChatButton = findViewById(R.id.dm_app_new_chat);
        this.viewPager = findViewById(R.id.dm_app_viewpager);

        // 配置ViewPager (将页面缓存)
        viewPager.setOffscreenPageLimit(3);

        // 添加fragment到列表
        fragments.add(new HistoryFragment());
        // With three pages and the offscreen limit set to 3 above, the pager keeps every page
        // alive instead of destroying neighbours of the current one.
        fragments.add(new ChatFragment());
        fragments.add(new MineFragment());

        // 初始化适配器和设置ViewPager适配器
        this.adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // This selects the chat page directly. It does not check a radio button, so the tab
        // listener below does not run for it.
        viewPager.setCurrentItem(1);

        // 处理ViewPager页面切换
        if (tabGroup != null) {
            // The child index i is used as the pager index, so the group must hold only
            // RadioButtons, in the same order as the fragments. For example, checking the third
            // button (i = 2) colours it as selected and shows MineFragment, while buttons 0 and 1
            // get the unselected colour.
            tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // 遍历所有RadioButton
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton != null) {
                        if (radioButton.isChecked()) {
                            // 选中状态
                            radioButton.setTextColor(getResources().getColor(R.color.domob_color01));
                            viewPager.setCurrentItem(i);
                        } else {
                            // 未选中状态
                            radioButton.setTextColor(getResources().getColor(R.color.domob_color06));
                        }

                        // 更新样式
                        AppUtils.styleTab(radioButton);
                    }
                }
            });

            // 设置第一个选项卡
            RadioButton firstTab = (RadioButton) tabGroup.getChildAt(0);
            if (firstTab != null) {
                // This runs alongside the checked-change listener. It reloads only the first
                // HistoryFragment the adapter returns; the return ends the loop at the first
                // match.
                firstTab.setOnClickListener(v -> {
                    // 停止音频播放
                    AudioPlayer.InstanceHolder.INSTANCE.stopPlayback();
                    AppUtils.hideView(newChatButton);
                    // 刷新聊天相关界面数据
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            BasePage fragment = adapter.getPage(i);
                            if (fragment instanceof HistoryFragment) {
                                ((HistoryView) fragment).loadHistory();
                                return;
                            }
                        }
                    }
                });
            }

            // 设置第二个选项卡
            RadioButton chatTab = (RadioButton) tabGroup.getChildAt(1);
            if (chatTab != null) {
                // Same pattern as the history tab, but the new-chat button is shown here because
                // it applies only to the chat page. The chat list is reloaded on every click, even
                // when this tab is already selected.
                chatTab.setOnClickListener(v -> {
                    // 停止音频播放
                    AudioPlayer.InstanceHolder.INSTANCE.stopPlayback();
                    AppUtils.showView(newChatButton);
                    // 刷新聊天相关界面数据
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            BasePage fragment = adapter.getPage(i);
                            if (fragment instanceof ChatFragment) {
                                ((ClearablePage) fragment).loadChatList();
                                return;
                            }
                        }
                    }
                });
            }

            // 设置个人中心选项卡
            RadioButton mineTab = (RadioButton) tabGroup.getChildAt(2);
            if (mineTab != null) {
                // The profile tab only stops playback and hides the button; no page is reloaded.
                mineTab.setOnClickListener(v -> {
                    // 停止音频播放
                    AudioPlayer.InstanceHolder.INSTANCE.stopPlayback();
                    AppUtils.hideView(newChatButton);
                });
            }
        }

        // 设置新聊天按钮点击事件
        if (newChatButton != null) {
            newChatButton.setOnClickListener(new NewChatClickListener(this));
        }

        // 注册用户同步用户信息
        if (AccountManager.getUserType() == VACommon.UserType.USER_TYPE_REGISTER) {
            AccountManager.syncUserInfo(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after destroy makes a second onDestroy call a no-op.
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
    }

    public DMTemplateAd templateAd;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it opens an exit dialog whose positive action kills this process
        // instead of finishing the activity. If building or showing the dialog throws, the default
        // back handling runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                ExitDialog exitDialog = new ExitDialog(this);
                exitDialog.positiveAction = () -> Process.killProcess(Process.myPid());
                exitDialog.show();
                return true;
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 新建对话
     */
    @Override
    public void clearChatData() {
        // Unlike the tab listeners, this loop has no return, so startNewChat reaches every
        // ChatFragment the adapter holds. A null adapter is logged and ends in logout.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                BasePage fragment = adapter.getPage(i);
                if (fragment instanceof ChatFragment) {
                    ((ClearablePage) fragment).startNewChat();
                }
            }
        } else {
            AppUtils.logError("清除对话页面数据失败,adapter对象为空");
            //直接退出登录
            AccountManager.logout(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window setup runs on every resume, not only at creation.
        AppUtils.setupWindow(getWindow());
    }
}
