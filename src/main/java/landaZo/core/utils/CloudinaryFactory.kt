/*
 * Uploads an image to Cloudinary in two steps: it builds a public_id and timestamp string, has
 * CloudinarySignUseCase turn that string into a signature, then posts a CloudinaryUploadRequest
 * through a Retrofit interface built over one OkHttp client. The Retrofit instance is built once
 * in init, and the companion object hands out one shared factory. Results come back only through
 * the callbacks. onSuccess gets the image width and height. onFailure gets error text from
 * signing, from the HTTP error body or from the network failure.
 */
package landaZo.core.utils

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import landaZo.core.data.remote.model.requests.CloudinaryLoginRequest
import landaZo.core.domain.usecase.CloudinarySignUseCase

class CloudinaryFactory {
    private val retrofitCloudinary: Retrofit

    init {
        // Request bodies carry the signature and API key, so only the request line is logged
        val interceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // Each of the three timeouts is one minute, so a slow upload of a large encoded image is
        // not cut off by OkHttp's shorter defaults.
        val builder = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(interceptor)

        val retrofit = Retrofit.Builder()
            .baseUrl(URL_CLOUDINARY)
            .addConverterFactory(GsonConverterFactory.create())
            .client(builder.build())
            .build()
        retrofitCloudinary = retrofit
    }

    /**
     * Each read calls Retrofit.create, so every upload gets a fresh proxy over the same Retrofit
     * and client.
     */
    val cloudinaryApi: CloudinaryApi
        get() = retrofitCloudinary.create(CloudinaryApi::class.java)

    suspend fun uploadToCloudinary(
        cloudinarySignUseCase: CloudinarySignUseCase,
        postId: String,
        publicId: String,
        imageData: String,
        onSuccess: (width: Int, height: Int) -> Unit,
        onFailure: (error: String) -> Unit
    ) {
        val now = Date()
        // Unix time in seconds with millisecond fraction
        val timestamp = String.format(Locale.US, "%.3f", now.time / 1000.0)
        // This exact string is what gets signed, so the same publicId and timestamp strings are
        // passed on to uploadImage and sent with the upload.
        val request =
            CloudinaryLoginRequest("public_id=$publicId&timestamp=$timestamp")
        try {
            val params = CloudinarySignUseCase.InParams(postId, request)
            val cloudinarySignature = cloudinarySignUseCase.execute(params)
            uploadImage(cloudinarySignature, imageData, publicId, timestamp, onSuccess, onFailure)
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure(e.toString())
        }
    }

    private fun uploadImage(
        cloudinarySignature: String,
        imageData: String,
        guid: String,
        timestamp: String,
        onSuccess: (width: Int, height: Int) -> Unit,
        onFailure: (error: String) -> Unit
    ) {
        // The guid passed in here is the publicId that was signed.
        val request = CloudinaryUploadRequest(cloudinarySignature, imageData, API_KEY, timestamp, guid)
        try {
            // enqueue returns at once and the callbacks run when the call completes, so
            // uploadImage returns before either outcome is known.
            cloudinaryApi
                .upload(request)
                .enqueue(object : Callback<CloudinaryUploadResponse?> {
                    override fun onResponse(
                        call: Call<CloudinaryUploadResponse?>,
                        response: Response<CloudinaryUploadResponse?>
                    ) {
                        // Retrofit sets errorBody for non-2xx responses, and its raw text goes to
                        // onFailure.
                        val error = response.errorBody()
                        if (error != null) {
                            onFailure(error.string())
                        } else {
                            val cloudinaryUploadResponse = response.body()
                            // A successful response with no parsed body calls neither onSuccess
                            // nor onFailure.
                            if (cloudinaryUploadResponse != null) {
                                onSuccess(
                                    cloudinaryUploadResponse.width,
                                    cloudinaryUploadResponse.height
                                )
                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<CloudinaryUploadResponse?>,
                        t: Throwable
                    ) {
                        t.printStackTrace()
                        onFailure(t.toString())
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure(e.toString())
        }
    }

    companion object {
        private const val URL_CLOUDINARY = "https://api.cloudinary.com/v1_1/YOUR_CLOUD_NAME/"
        private const val API_KEY = "YOUR_CLOUDINARY_API_KEY"

        /**
         * This is created on the first read of instance and reused on every later read.
         */
        private var mInstance: CloudinaryFactory? = null

        val instance: CloudinaryFactory
            get() {
                if (mInstance == null) {
                    mInstance = CloudinaryFactory()
                }
                return mInstance!!
            }
    }
}
