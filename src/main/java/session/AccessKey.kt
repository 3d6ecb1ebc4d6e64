package session

/** The document server's access key a session's reading flow authenticates with. */
class AccessKey(val key: String)
