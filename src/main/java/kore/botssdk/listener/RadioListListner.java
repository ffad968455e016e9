package kore.botssdk.listener;

public interface RadioListListner {
    /**
     * position is the index of the clicked item in the radio list.
     */
    void radioItemClicked(int position);
}
