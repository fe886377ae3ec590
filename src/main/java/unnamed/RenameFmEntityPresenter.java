package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;

import com.belrelix.common.core.base.activity.BaseActivity;

public class RenameFmEntityPresenter extends BasePresenter<RenameFmEntityView> {

  private final long entityId;
  private final boolean allowEmpty;
  private final String name;

  public RenameFmEntityPresenter(BaseActivity activity, long entityId, boolean allowEmpty, String defaultName) {
    super(activity);
    this.entityId = entityId;
    this.allowEmpty = allowEmpty;
    this.name = defaultName;
  }

  public void onConfirm() {
    String inputText = getView().getInputText();

    // Null or empty input posts nothing and keeps the dialog open; Save stays enabled only when
    // allowEmpty is set.
    if (TextUtils.isEmpty(inputText)) {
      getView().setSaveEnabled(allowEmpty);
      return;
    }

    // Subscribers receive the entity id paired with the new name before the dialog closes.
    EventBus.getDefault().post(new LongStringHolder(entityId, inputText));
    getView().dismiss();
  }

  public String getName() {
    return name;
  }
}
