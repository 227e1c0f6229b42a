/*
 * Shows one form for creating or editing a user account and sends it through
 * AddEditAccountViewModel. onViewCreated builds the ViewModel, then setPageData fills the status
 * and level spinners and, in edit mode, copies the passed AccountData into the fields. pageTitle,
 * set there, later decides whether onSaveClick calls updateUser or createUser. After a request
 * starts, getUpdateResult or getCreateUserResult observes the matching LiveData and drives the
 * progress bar, toasts, and navigation back or to login. Spinner choices are read as display names
 * and mapped back to ids through listStatus and listLevel.
 */
package com.rallelin.mobiproj.views.add_edit_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentAddEditAccountBinding
import com.rallelin.mobiproj.components.adapter.spinner.CustomSpinnerAdapter
import com.rallelin.mobiproj.components.validations.FormValidations
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.controls.OnBackControl
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.LoadingHelper
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.local.UserLevelData
import com.rallelin.mobiproj.model.local.UserStatusData
import com.rallelin.mobiproj.model.remote.user_operations.AccountData
import com.rallelin.mobiproj.model.remote.user_operations.CreateUserRequest
import com.rallelin.mobiproj.services.TokenRequest

class AddEditAccountFragment : Fragment() {

    /**
     * Nulled in onDestroyView so the fragment drops the view hierarchy while it sits on the back
     * stack.
     */
    private var _binding: FragmentAddEditAccountBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    private val loadingHelper = LoadingHelper()
    private val formValidations = FormValidations()
    /**
     * Assigned in onViewCreated; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var addEditAccountViewModel : AddEditAccountViewModel
    /**
     * Raw "is_edit" argument; only "Y" together with a non-null accountData selects edit mode.
     */
    private var isEdit : String? = null
    /**
     * Account passed in for editing; its id is sent with updates.
     */
    private var accountData : AccountData? = null
    /**
     * Becomes "Edit Akun" or "Tambah Akun" only when an is_edit argument exists, and stays empty
     * otherwise; onSaveClick compares it to pick the request.
     */
    private var pageTitle : String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddEditAccountBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider scoped to this fragment returns the existing AddEditAccountViewModel
        // when the view is recreated, so the factory is used only the first time.
        val viewModelFactory = ViewModelFactory(Repository(requireContext()))
        addEditAccountViewModel = ViewModelProvider(this, viewModelFactory)[AddEditAccountViewModel::class.java]

        setPageData()

        binding.btnBack.setOnClickListener{
            OnBackControl().onBackClickBtn(view)
        }

        binding.btnSave.setOnClickListener{
            onSaveClick()
        }

    }

    private fun setPageData()
    {
        // Adapters are attached before the edit branch below so that setSelection has positions to
        // select.
        setStatusSpinnerAdapter()
        setLevelSpinnerAdapter()

        // Both arguments are read as Serializable and cast; a missing key gives null, while a
        // value of another type throws ClassCastException.
        isEdit = arguments?.getSerializable("is_edit") as String?
        accountData = arguments?.getSerializable("data_account") as AccountData?



        if(this.isEdit != null) {
            if (this.isEdit == "Y" && accountData != null) {
                pageTitle = "Edit Akun"

                binding.edName.setText(accountData?.name)
                binding.edUsername.setText(accountData?.username)
                binding.edEmail.setText(accountData?.email)
                binding.edDeviceToken.setText(accountData?.device_token)

                // Username is shown but locked in edit mode, so the text sent with updates stays
                // the stored one.
                binding.edUsername.apply {
                    isEnabled = false
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isClickable = false
                    isLongClickable = false
                }

                // Spinner positions follow listStatus order, so index i is also the spinner
                // position; e.g. status_is_active "N" selects position 2 (Disable). With no match
                // the placeholder at 0 stays selected.
                for(i in listStatus().indices){
                    if(accountData?.status_is_active == listStatus()[i].statusId ){
                        binding.dropdownStatus.setSelection(i)
                    }
                }

                // Role is compared with the display name, not the id: a role of "Operator" selects
                // position 2; with no match the spinner stays on its first item.
                for(i in listLevel().indices){
                    if(accountData?.role ==  listLevel()[i].levelName){
                        binding.dropdownLevel.setSelection(i)
                    }
                }
            }
            else{
                pageTitle = "Tambah Akun"
            }
            // Title is set only inside the is_edit check, so with no argument the layout's own
            // text remains.
            binding.pageTitle.setText(pageTitle)
        }
    }

    private fun onSaveClick()
    {
        try {
            // Falls back to 0 when no account was passed; only the update path sends it.
            val id = accountData?.id ?: 0
            val name = binding.edName.text.toString()
            val username = binding.edUsername.text.toString()
            val email = binding.edEmail.text.toString()
            val password = binding.edPassword.text.toString()
            val level = selectedLevel()
            val status = selectedStatus()
            val deviceToken = binding.edDeviceToken.text.toString()

            // These checks surface only the first problem found and don't end the method; whether
            // a request is sent is decided separately by FormValidations below.
            if(status.isEmpty()){
                Toast.makeText(requireContext(), "Silahkan pilih status terlebih dahulu!", Toast.LENGTH_SHORT).show()
            }
            else if(level.isEmpty()){
                Toast.makeText(requireContext(), "Silahkan pilih level terlebih dahulu!", Toast.LENGTH_SHORT).show()
            }
            else if(username.isEmpty()){
                binding.edUsername.error = getString(R.string.empty_username_warning)
            }
            else if(name.isEmpty()){
                binding.edName.error = getString(R.string.empty_name_warning)
            }
            else if(email.isEmpty()){
                binding.edEmail.error = getString(R.string.empty_email_warning)
            }
            else if(email.isNotEmpty() && !FormValidations().isValidEmail(email)){
                binding.edEmail.error = getString(R.string.invalid_email_warning)
            }

            // pageTitle doubles as the mode flag, so these strings must match the ones set in
            // setPageData exactly.
            if(pageTitle == "Edit Akun")
            {
                if(formValidations.isFormUpdateUserValid(name, username, email, level, status))
                {
                    // Progress shows at once, before the ViewModel reports anything, and is hidden
                    // by the result observer.
                    loadingHelper.isLoadingShow(binding.progressBar, true)

                    // Password is sent as typed, possibly empty, since isFormUpdateUserValid does
                    // not take it.
                    addEditAccountViewModel.updateUser(id, name, username, email, password, level, status, deviceToken)

                    // Observer is attached after the request starts; LiveData delivers its latest
                    // value when an observer becomes active, so a result posted in between is
                    // still handled.
                    getUpdateResult()

                }

            }
            else if(pageTitle == "Tambah Akun")
            {
                if(formValidations.isFormCreateUserValid(name, username, email, password, level, status))
                {
                    loadingHelper.isLoadingShow(binding.progressBar, true)

                    // deviceToken is read above but is not part of the create request.
                    val createUserRequest = CreateUserRequest(name, username, email, password, level, status)

                    addEditAccountViewModel.createUser(createUserRequest)

                    getCreateUserResult()

                }
                else{
                    // Only the create path flags an empty password, and only after its validation
                    // has failed.
                    if(password.isEmpty()){
                        binding.edPassword.error = getString(R.string.empty_password_warning)
                    }
                }
            }

        } catch (e: Exception) {
            // Any exception from reading fields or starting a request is only printed; the user
            // sees no message.
            println("Submit exception : ${e.message}")
        }

    }


    /**
     * Observing with viewLifecycleOwner stops callbacks once the view is destroyed. The observer of
     * an earlier save is removed first, so each result is handled once. The try covers
     * registering the observer only. An exception thrown later inside the callback is not caught
     * by it.
     */
    private fun getUpdateResult()
    {
        try {
            addEditAccountViewModel.updateUserResult.removeObservers(viewLifecycleOwner)
            addEditAccountViewModel.updateUserResult.observe(viewLifecycleOwner) { result ->
                if (result is Result.Loading) {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                }
                else if (result is Result.Success) {
                    // Success: toast the server message, then leave this screen.
                    val data = result.data
                    Toast.makeText(requireContext(), data.message, Toast.LENGTH_SHORT).show()
                    requireView().findNavController().popBackStack()

                    loadingHelper.isLoadingShow(binding.progressBar, false)
                }
                else if (result is Result.Error) {
                    val errorMessage = result.exception.message
                    if(!errorMessage.isNullOrEmpty()){
                        // Session expiry is detected by substring, e.g. a message holding "HTTP
                        // 401" or "Unauthorized"; the stored token is cleared before going to
                        // login.
                        if(errorMessage.contains("401") || errorMessage.contains("Unauthorized")){
                            val tokenRequest = TokenRequest()
                            tokenRequest.clearToken(requireContext())

                            Toast.makeText(requireContext(), "Session expired, please login again!", Toast.LENGTH_SHORT).show()
                            // navigate throws IllegalArgumentException if the current destination
                            // has no action with this id.
                            requireView().findNavController().navigate(R.id.action_navigation_profile_to_navigation_login)
                        }
                        else{
                            Toast.makeText(requireContext(), result.exception.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    else{
                        // A null or empty message falls back to a fixed failure text.
                        Toast.makeText(requireContext(), "Update data gagal!", Toast.LENGTH_SHORT).show()
                    }
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                }
                else {
                    // Any other Result state only hides the progress bar.
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                }
            }
        }catch (e: Exception){
            println("Update exception : ${e.message}")
        }
    }

    /**
     * Same flow as getUpdateResult but for createUserResult: the observer is replaced on each
     * save, bound to viewLifecycleOwner, and the 401 handling is identical; only the fallback
     * failure text differs.
     */
    private fun getCreateUserResult()
    {
        try {
            addEditAccountViewModel.createUserResult.removeObservers(viewLifecycleOwner)
            addEditAccountViewModel.createUserResult.observe(viewLifecycleOwner) { result ->
                if (result is Result.Loading) {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                }
                else if (result is Result.Success) {
                    val data = result.data
                    Toast.makeText(requireContext(), data.message, Toast.LENGTH_SHORT).show()
                    requireView().findNavController().popBackStack()

                    loadingHelper.isLoadingShow(binding.progressBar, false)
                }
                else if (result is Result.Error) {
                    val errorMessage = result.exception.message
                    if(!errorMessage.isNullOrEmpty()){
                        if(errorMessage.contains("401") || errorMessage.contains("Unauthorized")){
                            val tokenRequest = TokenRequest()
                            tokenRequest.clearToken(requireContext())

                            Toast.makeText(requireContext(), "Session expired, please login again!", Toast.LENGTH_SHORT).show()
                            requireView().findNavController().navigate(R.id.action_navigation_profile_to_navigation_login)
                        }
                        else{
                            Toast.makeText(requireContext(), result.exception.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    else{
                        Toast.makeText(requireContext(), "Tambah pengguna gagal!", Toast.LENGTH_SHORT).show()
                    }
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                }
                else {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                }
            }
        }catch (e: Exception){
            println("Create exception : ${e.message}")
        }
    }

    private fun setStatusSpinnerAdapter(){
        // Spinner shows display names, and listStatus order fixes each item's position.
        val list = listStatus().map { it.statusName }
        val adapter = CustomSpinnerAdapter(requireContext(), list)
        binding.dropdownStatus.adapter = adapter
    }

    /**
     * Rebuilt on each call; the placeholder at index 0 has an empty id, which selectedStatus
     * returns so onSaveClick shows the choose-status toast.
     */
    private fun listStatus(): List<UserStatusData>  {
        val list = mutableListOf<UserStatusData>()

        list.add(UserStatusData("", "Pilih Status"))
        list.add(UserStatusData("Y", "Aktif"))
        list.add(UserStatusData("N", "Disable"))

        return list
    }

    private fun selectedStatus(): String{
        val selectedItem = binding.dropdownStatus.selectedItem.toString()
        // Maps back by display name: "Aktif" gives "Y", and the placeholder or an unknown name
        // gives an empty id.
        val newStatus = listStatus().firstOrNull{it.statusName == selectedItem}
        return newStatus?.statusId ?:""
    }

    private fun setLevelSpinnerAdapter(){
        // Same pattern as the status spinner; listLevel order fixes positions used by setPageData.
        val list = listLevel().map { it.levelName }
        val adapter = CustomSpinnerAdapter(requireContext(), list)
        binding.dropdownLevel.adapter = adapter
    }

    /**
     * Placeholder first with an empty id, then three levels whose ids differ from their display
     * names.
     */
    private fun listLevel(): List<UserLevelData>  {
        val list = mutableListOf<UserLevelData>()

        list.add(UserLevelData("", "Pilih Level"))
        list.add(UserLevelData("operator_cctv", "Operator CCTV"))
        list.add(UserLevelData("operator", "Operator"))
        list.add(UserLevelData("superadmin", "Super Admin"))

        return list
    }

    private fun selectedLevel(): String{
        val selectedItem = binding.dropdownLevel.selectedItem.toString()
        // E.g. "Super Admin" gives "superadmin"; "Pilih Level" gives an empty id, which blocks
        // saving with the choose-level toast.
        val newStatus = listLevel().firstOrNull{it.levelName == selectedItem}
        return newStatus?.levelId ?:""
    }
}
