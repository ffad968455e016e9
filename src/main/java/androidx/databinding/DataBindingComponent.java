package androidx.databinding;

/** The app's binding component, which the data binding compiler writes: no instance binding adapters here. */
public interface DataBindingComponent {
}
