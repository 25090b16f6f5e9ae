package app.binding;

import app.callsettings.CallSettingsViewModel;

/**
 * Writes one picker or switch value back into the schedule view model. The selector chooses which
 * widget is read and which target receives the value.
 */
public final class ActionCallback implements X.d_2 {
    public final ScheduleSettingsBinding binding;
    public final int selector;

    public ActionCallback(ScheduleSettingsBinding binding, int selector) {
        this.selector = selector;
        this.binding = binding;
    }

    @Override
    public final void i() {
        // Selectors 0 and 2 both write into entries of the timeSlots array, picked with 0 and 5.
        // Selector 1 writes the main switch state to enabled. Any other selector writes to
        // repeatTime.
        switch (selector) {
            case 0: {
                ScheduleSettingsBinding binding = this.binding;
                clock.RingTone time = util.CheckedBindings.toRingTone(binding.reminderPicker);
                CallSettingsViewModel viewModel = binding.viewModel;

                // A null anywhere along this chain drops the picked value silently instead of
                // throwing.
                if (viewModel != null) {
                    androidx.lifecycle.D_2 timeSlots = viewModel.timeSlots;
                    if (timeSlots != null) {
                        androidx.lifecycle.D_2[] slots = (androidx.lifecycle.D_2[]) timeSlots.d();
                        if (slots != null) {
                            androidx.lifecycle.D_2 slot = (androidx.lifecycle.D_2) X.h_2.t(0, slots);
                            if (slot != null) {
                                slot.k(time);
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                ScheduleSettingsBinding binding = this.binding;
                // The switch state is read before the view model check, so it is read even when it
                // is then discarded.
                boolean checked = binding.mainSwitch.isChecked();
                CallSettingsViewModel viewModel = binding.viewModel;

                if (viewModel != null) {
                    androidx.lifecycle.D_2 enabled = viewModel.enabled;
                    if (enabled != null) {
                        enabled.k(checked);
                    }
                }
                return;
            }
            case 2: {
                ScheduleSettingsBinding binding = this.binding;
                clock.RingTone timeFromPicker = util.CheckedBindings.toRingTone(binding.reminderTimePicker);
                CallSettingsViewModel viewModel = binding.viewModel;

                if (viewModel != null) {
                    androidx.lifecycle.D_2 timeSlots = viewModel.timeSlots;
                    if (timeSlots != null) {
                        androidx.lifecycle.D_2[] liveDataArray = (androidx.lifecycle.D_2[]) timeSlots.d();
                        if (liveDataArray != null) {
                            androidx.lifecycle.D_2 targetSlot = (androidx.lifecycle.D_2) X.h_2.t(5, liveDataArray);
                            if (targetSlot != null) {
                                targetSlot.k(timeFromPicker);
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ScheduleSettingsBinding binding = this.binding;
                clock.RingTone rTone = util.CheckedBindings.toRingTone(binding.repeatTimePicker);
                CallSettingsViewModel viewModel = binding.viewModel;

                if (viewModel != null) {
                    androidx.lifecycle.D_2 repeatTime = viewModel.repeatTime;
                    if (repeatTime != null) {
                        repeatTime.k(rTone);
                    }
                }
                return;
            }
        }
    }
}
