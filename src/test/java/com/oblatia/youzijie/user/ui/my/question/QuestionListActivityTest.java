/*
 * Builds the question list two ways. One is straight from an intent carrying title and
 * question_list extras. The other is through QuestionWithCategoryAdapter, whose category row holds
 * an inner ListView of questions and starts the list screen when one is tapped. Both are checked
 * through their adapters' getView output instead of laid-out rows.
 */
package com.oblatia.youzijie.user.ui.my.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.QuestionWithCategoryDO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A help category opens its question list (as QuestionWithCategoryAdapter starts it): the old base
 * screen injects it through PSDagger's graph and registers it for events, and the list shows the
 * category's questions under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {

    @Test
    public void categoryOpensItsQuestionsThroughTheInjectedBaseScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class);
        intent.putExtra("title", "Account");
        intent.putStringArrayListExtra("question_list", new ArrayList<>(Arrays.asList("How do I log in?", "How do I bind my phone?")));

        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
        // The screen must have registered itself with the default EventBus by the end of setup.
        assertTrue(EventBus.getDefault().isRegistered(activity));

        // PullToRefreshListView wraps the real ListView; getRefreshableView returns that inner
        // list, which holds the adapter.
        ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.pull_list_view)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // getView with no view to reuse builds row 1 directly, the second question.
        TextView row = (TextView) adapter.getView(1, null, list).findViewById(R.id.tv_question);
        assertEquals("How do I bind my phone?", row.getText().toString());
        activity.finish();
    }

    @Test
    public void aCategoryRowListsItsQuestionsAndATapOpensThem() {
        QuestionWithCategoryDO category = new QuestionWithCategoryDO();
        category.title = "Account";
        category.questionList = new ArrayList<>(Arrays.asList("How do I log in?", "How do I bind my phone?"));
        // A plain Activity hosts the adapter, so a start made from a tapped row is recorded on its
        // shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionWithCategoryAdapter adapter = new QuestionWithCategoryAdapter(home, new ArrayList<>(Collections.singletonList(category)));

        // Row 0 is the single category; its inner ListView lists that category's questions.
        View row = adapter.getView(0, null, new ListView(home));
        ListView questions = (ListView) row.findViewById(R.id.lv);
        ListAdapter titles = questions.getAdapter();
        assertEquals(2, titles.getCount());
        // In the inner list, each row view is itself the TextView holding the question.
        TextView second = (TextView) titles.getView(1, null, questions);
        assertEquals("How do I bind my phone?", second.getText().toString());

        // Clicks position 1 with id 0, as a tap on the second question would.
        questions.performItemClick(second, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionListActivity.class.getName(), next.getComponent().getClassName());
        // The whole category list is passed on, not only the tapped question.
        assertEquals(category.questionList, next.getStringArrayListExtra("question_list"));
    }
}
