package cpdt.domain.support.bulkedit.editor;

import cpdt.domain.common.NotificationEmail;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Option;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;

/**
 * Applies the values set in a template delivery request onto another one (bulk edit, import).
 * A value is set when it is not null, a collection when it is not empty. The parts of the delivery
 * request (classes of its package) are edited field by field, so the target keeps what the template
 * leaves unset; so is a notification e-mail (its address when set, its event flags always); other
 * values (codes, amounts, addresses) are taken over as they are.
 * A template option replaces the target's option of the same code; a template list of goods
 * replaces the target's. The target's id, category, job, status and messages are left alone.
 */
public final class DeliveryRequestEditor {

	private DeliveryRequestEditor() {
	}

	/**
	 * Copies the set values of the template onto the target.
	 *
	 * @param template the DR holding the values to apply
	 * @param target the DR to edit
	 */
	public static void edit(DeliveryRequest template, DeliveryRequest target) {
		editPart(template.getDeliverySpec(), target.getDeliverySpec());
		editPart(template.getSettlementDetails(), target.getSettlementDetails());
	}

	@SuppressWarnings("unchecked")
	private static void editPart(Object template, Object target) {
		try {
			for (Field field : template.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(template);
				if (value == null) {
					continue;
				}
				Object current = field.get(target);
				if (value instanceof Set) {
					if (current == null) {
						current = new HashSet<Option>();
						field.set(target, current);
					}
					editOptions((Set<Option>) value, (Set<Option>) current);
				} else if (value instanceof List) {
					if (!((List<?>) value).isEmpty()) {
						field.set(target, new ArrayList<Object>((List<?>) value));
					}
				} else if (value.getClass().getPackage() == DeliveryRequest.class.getPackage()) {
					if (current == null) {
						Constructor<?> constructor = value.getClass().getDeclaredConstructor();
						constructor.setAccessible(true);
						current = constructor.newInstance();
						field.set(target, current);
					}
					editPart(value, current);
				} else if (value instanceof NotificationEmail && current != null) {
					editPart(value, current);
				} else {
					field.set(target, value);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot edit " + target.getClass().getName(), e);
		}
	}

	private static void editOptions(Set<Option> template, Set<Option> target) {
		for (Option option : template) {
			for (Iterator<Option> it = target.iterator(); it.hasNext();) {
				if (ObjectUtils.equals(option.getCode(), it.next().getCode())) {
					it.remove();
				}
			}
			target.add(option);
		}
	}
}
