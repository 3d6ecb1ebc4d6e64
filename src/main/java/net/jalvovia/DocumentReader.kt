package net.jalvovia

/**
 * The liveness verify-token poll ended with the server's "no_face_image_available": there is no
 * face image in the session to verify against.
 */
internal class DocumentReader : RequestException("no_face_image_available")
