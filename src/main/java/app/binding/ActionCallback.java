/*
 * Pushes a value edited in the settings screen back into the bound view model, acting as the
 * reverse half of a two-way data binding. Each instance is tied to one binding and one selector,
 * and onChange uses the selector to pick the widget to read and the LiveData to write. A null view
 * model, a null LiveData or a missing array slot ends the call without writing anything.
 */
package app.binding;

import app.callsettings.CallSettingsViewModel;

public final class ActionCallback implements androidx.databinding.InverseBindingListener {
    public final FragmentSettingBinding binding;
    /**
     * Picks the widget and field pair: 0 is the first time picker, 1 is the main switch, 2 is the
     * sixth time picker, and any other value is the single time picker.
     */
    public final int selector;

    public ActionCallback(FragmentSettingBinding binding, int selector) {
        this.selector = selector;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        // Each case reads the widget first and looks up the target second, so an absent view model
        // simply discards the value that was read.
        switch (selector) {
            case 0: {
                FragmentSettingBinding binding = this.binding;
                org.threeten.bp.LocalTime time = util.CheckedBindings.selectedTime(binding.getTimePicker0());
                CallSettingsViewModel viewModel = binding.getMViewModel();

                if (viewModel != null) {
                    androidx.lifecycle.MutableLiveData timeSlots = viewModel.callTimes;
                    if (timeSlots != null) {
                        androidx.lifecycle.MutableLiveData[] slots = (androidx.lifecycle.MutableLiveData[]) timeSlots.getValue();
                        if (slots != null) {
                            // getFromArray returns null when the index is outside the array, so a
                            // callTimes array with no slot 0 leaves nothing to update.
                            androidx.lifecycle.MutableLiveData slot = (androidx.lifecycle.MutableLiveData) androidx.databinding.ViewDataBinding.getFromArray(slots, 0);
                            if (slot != null) {
                                slot.setValue(time);
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                FragmentSettingBinding binding = this.binding;
                boolean checked = binding.getMainSwitch().isChecked();
                CallSettingsViewModel viewModel = binding.getMViewModel();

                if (viewModel != null) {
                    androidx.lifecycle.MutableLiveData enabled = viewModel.isOneTimeType;
                    if (enabled != null) {
                        // The switch state maps directly onto isOneTimeType, so checked stores
                        // true and unchecked stores false.
                        enabled.setValue(checked);
                    }
                }
                return;
            }
            case 2: {
                FragmentSettingBinding binding = this.binding;
                org.threeten.bp.LocalTime timeFromPicker = util.CheckedBindings.selectedTime(binding.getTimePicker5());
                CallSettingsViewModel viewModel = binding.getMViewModel();

                if (viewModel != null) {
                    androidx.lifecycle.MutableLiveData timeSlots = viewModel.callTimes;
                    if (timeSlots != null) {
                        androidx.lifecycle.MutableLiveData[] liveDataArray = (androidx.lifecycle.MutableLiveData[]) timeSlots.getValue();
                        if (liveDataArray != null) {
                            // Slot 5 needs an array of at least six entries; with five entries the
                            // lookup yields null and the picker's time is dropped.
                            androidx.lifecycle.MutableLiveData targetSlot = (androidx.lifecycle.MutableLiveData) androidx.databinding.ViewDataBinding.getFromArray(liveDataArray, 5);
                            if (targetSlot != null) {
                                targetSlot.setValue(timeFromPicker);
                            }
                        }
                    }
                }
                return;
            }
            // Any selector outside 0 to 2, for example 3 or -1, falls through to here and writes
            // the single time picker's value.
            default: {
                FragmentSettingBinding binding = this.binding;
                org.threeten.bp.LocalTime rTone = util.CheckedBindings.selectedTime(binding.getSingleTimePicker());
                CallSettingsViewModel viewModel = binding.getMViewModel();

                if (viewModel != null) {
                    // This case writes the lone callTime field rather than an entry of the
                    // callTimes array.
                    androidx.lifecycle.MutableLiveData repeatTime = viewModel.callTime;
                    if (repeatTime != null) {
                        repeatTime.setValue(rTone);
                    }
                }
                return;
            }
        }
    }
}
