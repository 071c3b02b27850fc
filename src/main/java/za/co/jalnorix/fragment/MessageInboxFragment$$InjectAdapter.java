/*
 * Dagger binding for MessageInboxFragment: attach resolves bindings for the Bus and
 * CollectivService fields and for DaggerFragment's members, get builds a new fragment and injects
 * it, and getDependencies reports the same three bindings. injectMembers sets the two fields and
 * then lets the superclass binding inject its own members. attach must run before get or
 * injectMembers, since until then the binding fields are null.
 */
package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;
import dagger.internal.Binding;

import za.co.jalnorix.network.CollectivService;

/**
 * A manager of fields annotated {@code @Inject}.
 */
public final class MessageInboxFragment$$InjectAdapter extends Binding<MessageInboxFragment>
    implements MembersInjector<MessageInboxFragment>, Provider<MessageInboxFragment> {
  private Binding<Bus> mBus;
  private Binding<CollectivService> mCollectivService;
  private Binding<DaggerFragment> supertype;

  public MessageInboxFragment$$InjectAdapter() {
    // Registers both the provider key and the members key for this class; false marks it as not a
    // singleton.
    super("za.co.jalnorix.fragment.MessageInboxFragment", "members/za.co.jalnorix.fragment.MessageInboxFragment", false,
        MessageInboxFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MessageInboxFragment.class,
        getClass().getClassLoader());
    mCollectivService = (Binding<CollectivService>) linker.requestBinding("za.co.jalnorix.network.CollectivService", MessageInboxFragment.class,
        getClass().getClassLoader());
    // Requests the superclass's members-only binding so its fields are injected too.
    supertype = (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment",
        MessageInboxFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public MessageInboxFragment get() {
    MessageInboxFragment result = new MessageInboxFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mCollectivService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(MessageInboxFragment object) {
    // Fields are set before the superclass injection runs.
    object.mBus = mBus.get();
    object.mCollectivService = mCollectivService.get();
    supertype.injectMembers(object);
  }

}
