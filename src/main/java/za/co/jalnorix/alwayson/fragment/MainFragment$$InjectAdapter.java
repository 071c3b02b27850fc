/*
 * Dagger binding that both creates and field-injects MainFragment. The linker calls attach first
 * to resolve the Bus binding and the members binding of DaggerFragment. getDependencies then
 * reports both so the graph can check them. get and injectMembers read those two fields, so attach
 * must have run before either is used.
 */
package za.co.jalnorix.alwayson.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;
import com.squareup.otto.Bus;

import za.co.jalnorix.fragment.DaggerFragment;

/**
 * A {@code dagger.MembersInjector} for the fields of {@link MainFragment}
 * annotated by {@link javax.inject.Inject}.
 * 
 */
public final class MainFragment$$InjectAdapter extends Binding<MainFragment>
        implements MembersInjector<MainFragment>, Provider<MainFragment> {

    /* members to be injected */
    private Binding<Bus> mBus;
    private Binding<DaggerFragment> supertype;

    /**
     * Constructs a new {@code MainFragment$$InjectAdapter}.
     */
    public MainFragment$$InjectAdapter() {
        // The first key is the provide key and the second the members key; false marks the binding
        // as not a singleton.
        super("za.co.jalnorix.alwayson.fragment.MainFragment", "members/za.co.jalnorix.alwayson.fragment.MainFragment",
                false, MainFragment.class);

    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MainFragment.class, getClass().getClassLoader());
        // The trailing false and true request the superclass members binding as not required to
        // have injections and as a library binding, so a superclass with no injectable fields
        // still links.
        supertype = (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment",
                MainFragment.class, getClass().getClassLoader(), false, true);

    }

    public MainFragment get() {
        MainFragment result = new MainFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mBus);
        injectMembersBindings.add(supertype);

    }

    /**
     * Fills this class's own field first, then passes the same object to the superclass binding so
     * DaggerFragment's fields are filled too.
     */
    @Override
    public void injectMembers(MainFragment object) {
        object.mBus = mBus.get();
        supertype.injectMembers(object);

    }

}
