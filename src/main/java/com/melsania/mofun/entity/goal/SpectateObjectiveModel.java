package com.melsania.mofun.entity.goal;

/**
 * 围观结果 (objective.userObjectiveService.spectate). Callers only need the call to succeed and
 * read nothing from it; the answer must still be a JSON object (it may be empty), because a
 * missing result is reported as a parse failure.
 */
public class SpectateObjectiveModel {
}
