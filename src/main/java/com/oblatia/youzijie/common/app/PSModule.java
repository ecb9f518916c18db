package com.oblatia.youzijie.common.app;

import com.oblatia.youzijie.user.ui.my.question.QuestionDetailActivity;
import com.oblatia.youzijie.user.ui.my.question.QuestionListActivity;

import dagger.Module;

/**
 * The module of {@link PSDagger}'s graph: the old screens in the build that inject themselves
 * through PomeloStreetActivity.
 */
@Module(injects = {QuestionListActivity.class, QuestionDetailActivity.class}, library = true)
public class PSModule {
}
