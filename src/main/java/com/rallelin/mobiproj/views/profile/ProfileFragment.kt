/*
 * Profile screen for the signed-in account: it loads the account through ProfileViewModel, fills
 * the form, and sends edits together with an optional compressed photo. A successful save clears
 * the password field and the pending photo, then refetches the account, so the form shows the
 * server's values. Logout always ends at sign-in.
 */
package com.rallelin.mobiproj.views.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.squareup.picasso.Picasso
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentProfileBinding
import com.rallelin.mobiproj.components.validations.FormValidations
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.controls.OnBackControl
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.ImageCompressor
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.helper.SessionHelper
import com.rallelin.mobiproj.model.remote.user_operations.AccountData
import com.rallelin.mobiproj.services.TokenRequest
import java.io.File

/**
 * The signed-in account: name, email, a new password (empty keeps the old one) and a photo picked
 * with the system picker, sent shrunk to at most 1 MB. Logging out ends the session on the server
 * and here.
 */
class ProfileFragment : Fragment() {

    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding!!
    private val imageCompressor = ImageCompressor()
    private lateinit var profileViewModel: ProfileViewModel
    /**
     * The photo waiting to be uploaded: null means no new photo was picked, and null is then sent
     * with the save. It is set by onImagePicked and cleared after a successful save.
     */
    private var imageFile: File? = null

    /**
     * Registered as a property so it exists before the fragment starts, as the Activity Result API
     * requires. uri is null when the picker is closed without a choice, and nothing changes then.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onImagePicked(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        profileViewModel = ViewModelProvider(this, ViewModelFactory(Repository(requireContext())))[ProfileViewModel::class.java]

        binding.btnBack.setOnClickListener { OnBackControl().onBackClickBtn(view) }
        binding.btnPickPhoto.setOnClickListener { pickImage.launch("image/*") }
        binding.btnSave.setOnClickListener { onSaveClick() }
        binding.btnLogout.setOnClickListener { profileViewModel.logout() }

        profileViewModel.accountResult.observe(viewLifecycleOwner) { result ->
            onResult(result) { showAccount(it.data) }
        }
        profileViewModel.updateProfileResult.observe(viewLifecycleOwner) { result ->
            onResult(result) {
                Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                binding.edPassword.setText("")
                imageFile = null
                // Refetched so the form shows the values the server now holds.
                profileViewModel.getAccountDetail()
            }
        }
        profileViewModel.logoutResult.observe(viewLifecycleOwner) { result ->
            // Whether the server confirms or the session had already ended, this device signs out.
            if (result !is Result.Loading) {
                TokenRequest().clearToken(requireContext())
                findNavController().navigate(R.id.action_navigation_profile_to_navigation_login)
            }
        }
        profileViewModel.getAccountDetail()
    }

    private fun <T> onResult(result: Result<T>, onSuccess: (T) -> Unit) =
        SessionHelper().onResult(this, binding.progressBar, result, R.id.action_navigation_profile_to_navigation_login, onSuccess)

    private fun showAccount(account: AccountData) {
        binding.tvUsername.text = account.username
        binding.tvRole.text = account.role
        binding.edName.setText(account.name)
        binding.edEmail.setText(account.email)
        // With no image URL, the view keeps what it already shows.
        if (!account.image.isNullOrEmpty()) {
            Picasso.get().load(account.image).into(binding.ivPhoto)
        }
    }

    private fun onImagePicked(uri: Uri) {
        try {
            // The picked content becomes a file that compressImageFile then shrinks.
            val picked = imageCompressor.uriToFile(uri, requireContext())
            // 1024 * 1024 = 1,048,576 bytes is the size limit passed in.
            imageFile = imageCompressor.compressImageFile(picked, 1024 * 1024, 80)
            // The preview shows the compressed file, so the user sees what will be uploaded.
            binding.ivPhoto.setImageURI(Uri.fromFile(imageFile))
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onSaveClick() {
        val name = binding.edName.text.toString()
        val email = binding.edEmail.text.toString()
        // Checks run in order and only the first failure marks a field: an empty name with a bad
        // email flags only the name, and nothing is sent.
        if (name.isEmpty()) {
            binding.edName.error = getString(R.string.empty_name_warning)
        } else if (email.isEmpty()) {
            binding.edEmail.error = getString(R.string.empty_email_warning)
        } else if (!FormValidations().isValidEmail(email)) {
            binding.edEmail.error = getString(R.string.invalid_email_warning)
        } else {
            // The password field is sent as typed, empty included; imageFile is null when no photo
            // was picked.
            profileViewModel.updateProfile(name, email, binding.edPassword.text.toString(), imageFile)
        }
    }
}
