package mime.parts

/**
 * Designates a part that contains no content
 */
class EmptyPart(headers: Map<String, List<String>>) : MimePart(headers)
