/*
 * Acts as a value callback bound to a RegistrationViewModel, where index picks which check runs on
 * each invocation. Indexes 0 and 2 clear and then possibly set an error message, and 1 and 3
 * recompute registrable. Any other index calls register when the passed value is positive.
 */
package login

class FieldValidator(val owner: RegistrationViewModel, val index: Int) : (Any?) -> Unit
{
    override fun invoke(value: Any?)
    {
        when(index)
        {
            0 -> {
                owner.selectedRingTone.setValue(null)
                // A null name and an empty name both count as missing; because the message was
                // cleared first, a filled-in name leaves it null.
                val nameMissing: kotlin.Boolean = (owner.customerName.value == null) || ((owner.customerName.value) == "")
                if (nameMissing) {
                    owner.selectedRingTone.setValue("お名前を入力してください。")
                }
            }
            1 -> {
                owner.registrable.setValue(RegistrationViewModel.isRegistrable(owner))
            }
            2 -> {
                owner.callTimeText.setValue(null)
                // Call time is required only when hasCallTime is not true.
                val timeMissing: kotlin.Boolean = (owner.hasCallTime.value != true && owner.callTime.value == null)
                if (timeMissing) {
                    owner.callTimeText.setValue("安否確認時刻を入力してください。")
                }
            }
            3 -> {
                owner.registrable.setValue(RegistrationViewModel.isRegistrable(owner))
            }
            else -> if ((value as Number).toInt() > 0) {
                owner.register()
            }
        }
    }
}
