package apistub;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动命令（README）：在本机起接口服务器替身，由 Robolectric 创建 MyApplication 并打开 MainActivity，
 * 等首页加载完后打印屏幕上的文字，然后退出。
 * mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        server.useAsProxy();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.findViewById(R.id.fl_main_group);
            // 等栏目标签和推荐新闻都到了
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end && !loaded(root)) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            System.out.println("==== " + activity.getString(R.string.app_name) + " ====");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static boolean loaded(View root) {
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        RecyclerView news = (RecyclerView) root.findViewById(R.id.tuijiannews);
        return pager != null && pager.getAdapter() != null && news != null
                && news.getAdapter().getItemCount() > 0;
    }

    // 按顺序打印看得见的文字
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
