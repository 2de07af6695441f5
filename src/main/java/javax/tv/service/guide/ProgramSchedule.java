package javax.tv.service.guide;

/**
 * The program events of a service; a disc has none
 * (ServiceDetails.getProgramSchedule() returns null).
 */
public interface ProgramSchedule
{
}
