/*
 * Sign-in screen: it checks the two fields, sends the username, password and device id through
 * LoginViewModel, and reacts to the single loginResult stream. Success saves the access token and
 * moves to home; failure only shows a toast and leaves the user on this screen.
 */
package com.rallelin.mobiproj.views.login

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentLoginBinding
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.LoadingHelper
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.services.TokenRequest

/**
 * Sign-in: on success the token is saved, so the screens after it build their Repository with it.
 */
class LoginFragment : Fragment() {

    private var _binding: FragmentLoginBinding? = null
    private val binding get() = _binding!!
    /**
     * One LoadingHelper, reused by the observer for every state change.
     */
    private val loadingHelper = LoadingHelper()
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel = ViewModelProvider(this, ViewModelFactory(Repository(requireContext())))[LoginViewModel::class.java]

        // This observer does not go through SessionHelper, so an error never clears the token or
        // navigates. It only hides the bar and shows the message, or "Login gagal!" when there is
        // none.
        loginViewModel.loginResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> loadingHelper.isLoadingShow(binding.progressBar, true)
                is Result.Success -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    // Saved before navigate, because the home screen builds its Repository in
                    // onViewCreated right after this call.
                    TokenRequest().saveToken(requireContext(), result.data.access_token)
                    findNavController().navigate(R.id.action_navigation_login_to_navigation_home)
                }
                is Result.Error -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    Toast.makeText(requireContext(), result.exception.message ?: "Login gagal!", Toast.LENGTH_SHORT).show()
                }
            }
        }

        binding.btnLogin.setOnClickListener { onLoginClick() }
    }

    private fun onLoginClick() {
        val username = binding.edUsername.text.toString()
        val password = binding.edPassword.text.toString()
        // Only the first failing check marks its field: with both fields empty, only the username
        // gets the error and nothing is sent.
        if (username.isEmpty()) {
            binding.edUsername.error = getString(R.string.empty_username_warning)
        } else if (password.isEmpty()) {
            binding.edPassword.error = getString(R.string.empty_password_warning)
        } else {
            // The device's id goes to the server as its device token.
            val deviceId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
            // Settings.Secure.getString can return null; an empty string is sent in that case.
            loginViewModel.login(username, password, deviceId.orEmpty())
        }
    }
}
