// Stand-in for the Piano SDK's io.piano.android.api.anon.model classes (the Piano SDK is not served by any
// registry): the fields that the app reads.
package io.piano.android.api.anon.model

data class Term(val termId: String?)

data class Access(val granted: Boolean?)

data class AccessDTO(val accessId: String?, val granted: Boolean?)

data class TermConversion(val termConversionId: String?, val term: Term?, val userAccess: Access?)

data class UserSubscription(val term: Term?, val status: String?)
