/*
 * Robolectric tests of the school news list, an article page, sharing, a server outage and the
 * square's service tiles, each against a fresh SchoolServer. find searches visible views
 * depth-first for exact text, tapTile searches GridViews for the tile holding a name, and
 * openArticle taps the parent of the matched title. Article pages are checked through the URL
 * their page loaded, which carries the article id, the user id, a timestamp and a token made by
 * MyMD5.MD5Encode of user id plus timestamp.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsServiceTest {
    /**
     * Prefix of article URLs; the tests append an article id and, for loaded pages, uid, timestamp
     * and tk.
     */
    private static final String DETAIL = "http://api.school.example/JXNews/Detail?Id=";
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start();
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The visible view showing exactly this text, or null. */
    private static View find(View view, String text) {
        // Hidden views and their whole subtrees are skipped, so text in an invisible part of the
        // screen is never returned.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static SchoolNewsActivity openSchoolNews(String account) {
        MainActivity main = AppDriver.signIn(account, "123456");
        AppDriver.waitUntil(() -> main.findViewById(R.id.lin_news) != null);
        AppDriver.tap(main.findViewById(R.id.lin_news));
        SchoolNewsActivity news = AppDriver.next();
        AppDriver.waitForText(news, "校园足球联赛开赛");
        return news;
    }

    private static NewsDetailActivity openArticle(Activity list, String title) {
        // The parent of the matched title is tapped, that is, the row that holds the title, not
        // the text view itself.
        AppDriver.tap(((View) find(list.getWindow().getDecorView(), title).getParent()));
        return AppDriver.next();
    }

    @Test
    public void schoolNewsPagesOnAndOpensAnArticle() {
        SchoolNewsActivity news = openSchoolNews("parent1");
        // The article is not on the first page. Each poll scrolls the list by 300 px until the
        // title shows, which requires the next page to have loaded.
        assertFalse(AppDriver.screen(news).contains("期末表彰大会"));
        View list = news.findViewById(R.id.lv_result);
        AppDriver.waitUntil(() -> {
            list.scrollBy(0, 300);
            return find(news.getWindow().getDecorView(), "期末表彰大会") != null;
        });
        NewsDetailActivity detail = openArticle(news, "期末表彰大会");
        AppDriver.waitForText(detail, "新闻详情");
        Uri url = Uri.parse(AppDriver.loadedUrl(detail));
        // The timestamp is read from the URL itself so the rest can be fixed. For article 101 and
        // user 1002, tk must equal MyMD5.MD5Encode of "1002" followed by that same timestamp.
        String time = url.getQueryParameter("timestamp");
        assertEquals(DETAIL + "101&uid=1002&timestamp=" + time + "&tk=" + MyMD5.MD5Encode("1002" + time), url.toString());
    }

    @Test
    public void shareAnArticleToWeChat() {
        SchoolNewsActivity news = openSchoolNews("teacher1");
        NewsDetailActivity detail = openArticle(news, "校园足球联赛开赛");
        // Only the prefix is compared because the timestamp changes on every run.
        assertTrue(AppDriver.loadedUrl(detail).startsWith(DETAIL + "601&uid=1001&"));
        AppDriver.tap(detail.findViewById(R.id.tv_add));
        HalfShareActivity share = AppDriver.next();
        AppDriver.waitForText(share, "微信");
        AppDriver.tap(share.findViewById(R.id.lin_03));
        // After lin_03, the WeChat entry, is tapped, the last share carries the title, the article
        // text and the bare detail URL, with no uid or token.
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("知校通校园新闻", shared.getTitle());
        assertEquals("校园足球联赛开赛", shared.getText());
        assertEquals(DETAIL + "601", shared.getTargetUrl());
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsListWithTheServerDownSaysSo() {
        MainActivity main = AppDriver.signIn("parent1", "123456");
        AppDriver.waitUntil(() -> main.findViewById(R.id.lin_news) != null);
        // The server stops after sign-in but before the list opens, so the news request fails, and
        // the list must show the busy message.
        server.stop();
        AppDriver.tap(main.findViewById(R.id.lin_news));
        SchoolNewsActivity news = AppDriver.next();
        AppDriver.waitForText(news, "服务繁忙！请稍后再试");
    }

    /** Taps the service tile of this name in the square's grids. */
    private static Activity tapTile(View view, String name) {
        // Only GridView children are matched as tiles. Every ViewGroup, including a GridView
        // without a match, is descended into, and null means no grid in this subtree holds the
        // name.
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (find(grid.getChildAt(i), name) != null) {
                    AppDriver.clickRow(grid, i);
                    return AppDriver.next();
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Activity page = tapTile(((ViewGroup) view).getChildAt(i), name);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void squareServicesOpenTheirPages() {
        MainActivity main = AppDriver.signIn("teacher1", "123456");
        AppDriver.tap(main.findViewById(R.id.tab_square));
        // 第1答疑 appearing shows that the square's grids have loaded before any tile is searched.
        AppDriver.waitForText(main, "第1答疑");
        String[][] services = {
                {"云成绩", "GradeCloudeActivity", "http://service.example/cloud"},
                {"云物联", "ZhinnengCloudeActivity", "http://service.example/iot"},
                {"中小学辅导网", "NetStudentActivity", "http://service.example/tutor"},
                {"大知云校", "NetCloudeActivity", "http://service.example/dazhi"},
                {"益智读物", "YiZhiActivity", "http://service.example/read"}};
        // Each tile must open the activity with the expected simple class name, and that activity
        // must have loaded the expected URL.
        for (String[] service : services) {
            Activity page = tapTile(main.getWindow().getDecorView(), service[0]);
            assertEquals(service[1], page.getClass().getSimpleName());
            assertEquals(service[2], AppDriver.loadedUrl(page));
        }
        // 第1答疑 opens a native detail page, whose commit button opens NetServiceActivity with the
        // answer URL loaded.
        Activity detail = tapTile(main.getWindow().getDecorView(), "第1答疑");
        assertTrue(detail instanceof ServiceDetailActivity);
        AppDriver.waitForText(detail, "名师在线答疑");
        AppDriver.tap(detail.findViewById(R.id.btn_commit));
        Activity trial = AppDriver.next();
        assertTrue(trial instanceof NetServiceActivity);
        assertEquals("http://service.example/answer", AppDriver.loadedUrl(trial));
    }
}
